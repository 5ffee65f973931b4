/*
 * Web endpoints that read enum rows (table name, column name, numeric value, display name) through
 * EnumMgrService. find returns the enabled rows for one table and column, ordered by id.
 * getEnumMeaningV2 reshapes the rows for one table and column into value/text pairs.
 * findEnumListBusi accepts many table-column pairs at once and groups them by table, so each table
 * costs one query. It returns one entry per pair, keyed "table-column", with null for a pair that
 * has no enabled rows.
 */
package com.solretec.common.web.controller.pub;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.module.enumMgr.service.EnumMgrService;
import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.web.Message;
import com.solretec.common.web.controller.BaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @ClassName: EnumMgrController
 * @Description: 基础设施 - 枚举模块
 */
@Controller("pub.enumMgrController")
@RequestMapping(value = "/pub/enumMgr")
public class EnumMgrController extends BaseController {

    @Resource(name = "enumMgrServiceImpl")
    private EnumMgrService enumMgrService;

    /**
     * 
     * @Title: find
     * @Description: 查询枚举信息
     * @param tabName 数据库表名
     * @param colName 数据库字段名
     * @return List<TWhsEnum>
     */
    @RequestMapping(value = "/find")
    @ResponseBody
    public List<TWhsEnum> find(String tabName, String colName) {
        // Only tabName is required; a null colName still goes into an equality filter.
        Assert.hasLength(tabName);

        // All three conditions must hold together: the table, the column, and the enabled flag
        // equal to 1.
        List<Filter> filters = new ArrayList<Filter>() {
            {
                add(Filter.eq("SEnumTblName", tabName));
                add(Filter.eq("SEnumColName", colName));
                add(Filter.eq("isEnabled", 1));
            }
        };

        List<Order> orders = new ArrayList<Order>() {
            {
                add(new Order("id", Order.Direction.asc));
            }
        };

        List<TWhsEnum> enums = enumMgrService.findList(null, filters, orders);
        return enums;
    }

    /**
     * 获取枚举信息
     * 
     */
    @RequestMapping(value = "/getEnumMeaning/{tableName}/{colName}")
    @ResponseBody
    public List<Map<String, String>> getEnumMeaningV2(@PathVariable String tableName, @PathVariable String colName) throws Exception {

        List<Map<String, String>> enumList = new ArrayList<Map<String, String>>();

        Map params = new HashMap();

        params.put("sEnumTblName", tableName);
        params.put("sEnumColName", colName);

        // 检索
        List<TWhsEnum> list = enumMgrService.findEnumList(params, tableName + "_" + colName).getContent();
        for (TWhsEnum tWhsEnum : list) {
            Map enumMap = new HashMap();
            // Values are converted to strings so each output map holds strings only, for example
            // value 2 becomes "2".
            enumMap.put("value", StringUtil.toString(tWhsEnum.getIEnumValue()));
            enumMap.put("text", tWhsEnum.getSEnumName());
            enumList.add(enumMap);
        }
        return enumList;
    }

    @RequestMapping(value = "/findEnumListBusi")
    @ResponseBody
    public Message findEnumListBusi(String whsEnum, Integer type) {

        Assert.hasLength(whsEnum);
        // type picks the shape of each sEnumMapping: 1, which is the default when type is absent,
        // gives a value-to-name map, and 2 gives a list of {value, name} objects; any other number
        // is rejected with a warning.
        if(!StringUtil.checkObj(type)){
            type = 1;
        } else if(type != 1 && type!= 2){
            return new Message(MessageConstants.Type.warn, "查询参数有误");
        }
        List<Map> queryList;
        // whsEnum may be one JSON {tabName, colName} object, a JSON array of such objects, or a
        // string of pairs; the branches below tell these apart by the runtime class of the parsed
        // value.
        Object jsonData = JsonUtils.toObject(whsEnum, Object.class);
        if (jsonData.getClass().equals(LinkedHashMap.class)) {
            queryList = new ArrayList();
            queryList.add((Map) jsonData);
        }
        else if (jsonData.getClass().equals(ArrayList.class)) {
            queryList = (List<Map>)jsonData;
        }
        else if (jsonData.getClass().equals(String.class) && Pattern.matches("^(\\w+-\\w+,)*\\w+-\\w+$", StringUtil.toString(jsonData).trim())) {
            queryList = new ArrayList<Map>();
            String[] enumArray = StringUtil.toString(jsonData).split(",");
            for (String item : enumArray) {
                Map queryEnum = new HashMap();
                queryEnum.put("tabName", item.split("-")[0]);
                queryEnum.put("colName", item.split("-")[1]);
                queryList.add(queryEnum);
            }
        }
        else{
            return new Message(MessageConstants.Type.warn, "查询参数有误");
        }
        Map<String, Object> resultMap = new HashMap<>();
        Map<String, List<String>> enumParam = new HashMap<>();
        // Each pair is first stored in resultMap with null, so a pair that matches no rows still
        // appears; a pair repeated in the input only adds a duplicate value to its table's IN
        // list.
        for (Map item : queryList) {
            String tabName = StringUtil.toString(item.get("tabName"));
            String colName = StringUtil.toString(item.get("colName"));
            List<String> cols = null;
            if (enumParam.get(tabName) == null) {
                cols = new ArrayList<>();
                enumParam.put(tabName, cols);
            }
            else {
                cols = enumParam.get(tabName);
            }
            cols.add(colName);
            resultMap.put(tabName + "-" + colName,null);
        }
        Map<String, Object> enumMap = new HashMap<>();
        Iterator<String> tempIter = enumParam.keySet().iterator();
        while (tempIter.hasNext()) {
            final String tabName = tempIter.next();
            final List<String> colNames = enumParam.get(tabName);
            // 查询条件
            List<Filter> filters = new ArrayList<Filter>() {
                {
                    add(Filter.eq("SEnumTblName", tabName));
                    add(Filter.in("SEnumColName", colNames.toArray(new String[]{})));
                    add(Filter.eq("isEnabled", 1));
                }
            };
            // Sorting by table, then column, then value makes both the type 1 LinkedHashMap and
            // the type 2 list come out in enum-value order.
            List<Order> orders = new ArrayList<Order>() {{
                add(Order.asc("SEnumTblName"));
                add(Order.asc("SEnumColName"));
                add(Order.asc("IEnumValue"));
            }};
            List<TWhsEnum> list = enumMgrService.findList(null, filters, orders);
            for (TWhsEnum item : list) {
                HashMap<String, Object> keyMap;
                // Rows are grouped under their stored table and column names, which replace the
                // null placeholders only when they equal the requested names exactly.
                String key = item.getSEnumTblName() + "-" + item.getSEnumColName();
                // The first row for a pair creates its header fields and an empty mapping; later
                // rows for the same pair only add to that mapping.
                if (enumMap.get(key) == null) {
                    keyMap = new HashMap<>();
                    keyMap.put("sEnumTblName", item.getSEnumTblName());
                    keyMap.put("sEnumCNName", item.getSEnumCNName());
                    keyMap.put("sEnumColName", item.getSEnumColName());
                    if (type == 1) {
                        keyMap.put("sEnumMapping", new LinkedHashMap<String,String>());
                    }
                    else {
                        keyMap.put("sEnumMapping", new ArrayList<Map<String,Object>>());
                    }
                    enumMap.put(key,keyMap);
                }
                else {
                    keyMap = (HashMap<String, Object>)enumMap.get(key);
                }
                if (type == 1) {
                    ((HashMap<String,String>)keyMap.get("sEnumMapping")).put(item.getIEnumValue() + "", item.getSEnumName());
                }
                else {
                    ((ArrayList<Map<String,Object>>)keyMap.get("sEnumMapping")).add(new HashMap<String,Object>() {{
                        put("value",item.getIEnumValue());
                        put("name", item.getSEnumName());
                    }});
                }
            }
        }
        // putAll replaces the null placeholders for every pair that returned rows.
        resultMap.putAll(enumMap);
        return new Message(MessageConstants.Type.success).addResult(resultMap);
    }
}
