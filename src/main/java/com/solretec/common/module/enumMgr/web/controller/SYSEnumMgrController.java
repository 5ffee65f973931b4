/*
 * Serves enum definition records (TWhsEnum rows keyed by table name, column name and value) to
 * admin pages and to other screens. The GET handlers load or prefill an entity and return a
 * template path. The JSON handlers hand off to EnumMgrService for find, saveOrUpdate, delete,
 * filtered lists and grouped pages. treeList pages a grouped query in memory. findEnumListBusi
 * accepts several query formats, runs one query per table and merges the rows into a map keyed
 * "table-col".
 */
package com.solretec.common.module.enumMgr.web.controller;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.module.enumMgr.service.EnumMgrService;
import com.solretec.common.util.bean.BeanUtil;
import com.solretec.common.util.collections.MapUtil;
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

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every handler sits under /pub/sys/enumMgr, and the bean is registered under an explicit name.
 */
@Controller("SYSEnumMgrController")
@RequestMapping("/pub/sys/enumMgr")
public class SYSEnumMgrController extends BaseController {

    /**
     * Injected by bean name, so only the bean named enumMgrServiceImpl is wired here.
     */
    @Resource(name = "enumMgrServiceImpl")
    private EnumMgrService enumMgrService;

    /**
     * 内部列表
     * @return
     */
    @RequestMapping("/tree")
    public String indexTree(){
        return "/admin/system/enumMgr/treeList";
    }



    @RequestMapping(value="/addEdit", method = RequestMethod.GET)
    public String addEditView(@RequestParam Map<String, Object> param, Model model) {
        String enumTblName = MapUtil.getString(param,"enumTblName");
        Long id = MapUtil.getLong(param, "id");
        // An id takes precedence over enumTblName. With neither present, no entity is put on the
        // model and the form opens empty.
        if (id != null) {
            TWhsEnum obj= enumMgrService.find(id);
            model.addAttribute("id", id);
            model.addAttribute("entity", obj);
        } else if(StringUtil.isNotBlank(enumTblName)){
            // Builds an unsaved entity carrying only the table, column and enumCNName, so the form
            // adds a new value to an existing group.
            TWhsEnum tWhsEnum = new TWhsEnum();
            tWhsEnum.setSEnumTblName(MapUtil.getString(param,"enumTblName"));
            tWhsEnum.setSEnumColName(MapUtil.getString(param,"enumColName"));
            tWhsEnum.setSEnumCNName(MapUtil.getString(param,"enumCNName"));
            model.addAttribute("entity", tWhsEnum);
        }
        return "/admin/system/enumMgr/addEdit";
    }

    @RequestMapping(value = "/view/{id}", method = RequestMethod.GET)
    public String view(@PathVariable("id") Long id, Model model) {
        System.out.println("------>"+id);
        // Exceptions from find are printed and then rethrown, so the request still fails.
        try {
            TWhsEnum obj = enumMgrService.find(id);
            model.addAttribute("id", id);
            model.addAttribute("entity", obj);
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
        return "/admin/system/enumMgr/view";
    }


    @RequestMapping("/save")
    @ResponseBody
    public Message save(TWhsEnum param){
        // When isValid rejects the bound entity, ERROR_MSG is returned and nothing is written.
        if(!isValid(param)){
            return ERROR_MSG;
        }
        enumMgrService.saveOrUpdate(param);
        return SUCCESS_MSG;
    }

    /**
     * 删除
     *
     * @param id
     *            ID
     * @return 成功/失败
     */
    @RequestMapping(value = "/delete/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Message delete(@PathVariable("id") long id) {
        // An unknown id is not treated as an error: delete is skipped and success is still
        // returned.
        TWhsEnum tWhsEnum = enumMgrService.find(id);
        if(tWhsEnum!=null){
            enumMgrService.delete(id);
        }
        return SUCCESS_MSG ;
    }




    /**
     * 获取枚举内容
     * @param param
     * @return
     */
    @RequestMapping(value = "/childrenList", method = RequestMethod.POST)
    @ResponseBody
    public Message childrenList(@RequestParam Map<String,Object> param){

        String sEnumTblName  = MapUtil.getString(param,"enumTblName");
        String sEnumColName = MapUtil.getString(param,"enumColName");
        ArrayList<Filter> filters = new ArrayList<>();
        // Null or empty criteria are skipped, so with neither present the filter list is empty and
        // findList gets no conditions.
        if(sEnumTblName!=null&&!sEnumTblName.isEmpty()){
            filters.add(Filter.eq("SEnumTblName",sEnumTblName));
        }
        if(sEnumColName!=null&&!sEnumColName.isEmpty()){
            filters.add(Filter.eq("SEnumColName",sEnumColName));
        }
        List<TWhsEnum> list = enumMgrService.findList(null, filters, null);
        return this.SUCCESS_MSG.addResult(list);
    }

    @RequestMapping("/treeList")
    @ResponseBody
    public Message treeList(@RequestParam Map<String,Object> param){
        // pageNo and pageSize default to 1 and 5 when absent.
        Integer pageNo = MapUtil.getInteger(param,"pageNo",1);
        Integer pageSize = MapUtil.getInteger(param,"pageSize",5);
        String sEnumTblName = MapUtil.getString(param, "sEnumTblName");
        String sEnumColName = MapUtil.getString(param,"sEnumColName");
        String sEnumCNName = MapUtil.getString(param,"sEnumCNName");
        List<Filter> filters = new ArrayList<>();

        // quotes are doubled so the values stay inside the SQL string literals
        String option = " WHERE 1 = 1 ";
        // Each non-blank criterion appends an AND ... LIKE '%value%' substring match. The leading
        // "WHERE 1 = 1" lets every condition start with AND whichever ones are present.
        if(StringUtils.isNotBlank(sEnumTblName)){
            option +="AND a.S_ENUM_TBL_NAME LIKE '%"+sEnumTblName.replace("'", "''")+"%' ";
        }
        if(StringUtils.isNotBlank(sEnumColName)){
            option  +="AND a.S_ENUM_COL_NAME LIKE '%"+sEnumColName.replace("'", "''")+"%' ";
        }

        if(StringUtil.isNotBlank(sEnumCNName)){
            option +="AND a.S_ENUM_CN_NAME LIKE '%"+sEnumCNName.replace("'", "''")+"%' ";
        }
        // Always requests the first 1000 grouped rows with an empty filter list. The client's
        // paging is applied in memory below, so both rows and total are limited to those 1000.
        Pageable pageable = new Pageable(1, 1000);
        pageable.setFilters(filters);
        Page<TWhsEnum> pageList = enumMgrService.findGroup2Page(pageable, option);
        List<TWhsEnum> list = pageList.getContent();

        List<Map> listMap = new ArrayList<>();

        // Converts the page to an inclusive index range. For example, pageNo 2 and pageSize 5 give
        // begin 5 and end 9. Indexes at or beyond the list size are skipped, so the last page may
        // be short.
        int begin = (pageNo - 1) * pageSize;
        int end = (pageNo * pageSize) - 1;
        for (int i = begin; i <= end; i++) {
            if (i < list.size()) {
                TWhsEnum bean = list.get(i);
                // Overwrites id with the row's 1-based position in the whole list, giving grouped
                // rows distinct ids. Positions 5..9 become ids 6..10.
                bean.setId(i + 1L);
                Map temp = BeanUtil.describeWithType(bean);
                // Renames the bean's S-prefixed keys to the names the tree page reads. "state" is
                // set to closed on every row.
                temp.put("enumTblName", temp.get("SEnumTblName"));
                temp.put("enumColName", temp.get("SEnumColName"));
                temp.remove("SEnumTblName");
                temp.remove("SEnumColName");
                temp.put("state", "closed");
                temp.put("enumCNName", temp.get("SEnumCNName"));
                temp.remove("SEnumCNName");
                listMap.add(temp);
            }
        }
        Map<String, Object> result = new HashMap<String, Object>();
        // total is the full list size, not the page length, so the client can work out the page
        // count.
        result.put("total", list.size());
        result.put("rows", listMap);
        return this.SUCCESS_MSG.addResult(result);
    }


    /**
     *  根据枚举表名 and 字段名获取枚举字段值集
     * @param tabName
     * @param colName
     * @return
     */
    @RequestMapping("/find")
    @ResponseBody
    public List<TWhsEnum> find(
            String tabName,
            String colName){
        // tabName must be non-empty, or Assert throws IllegalArgumentException. colName is not
        // checked and goes straight into its eq filter.
        Assert.hasLength(tabName);
        List<Filter> filters = new ArrayList<>();
        filters.add(Filter.eq("SEnumTblName", tabName));
        filters.add(Filter.eq("SEnumColName", colName));
        // Only rows with isEnabled equal to 1 are returned, ordered by id ascending.
        filters.add(Filter.eq("isEnabled", 1));
        //排序
        List<Order> orders = new ArrayList<>();
        orders.add(new Order("id", Order.Direction.asc));
        List<TWhsEnum> enums = enumMgrService.findList(null, filters, orders);
        return enums;
    }



    @RequestMapping("/getEnumMeaning/{tableName}/{colName}")
    @ResponseBody
    public List<Map<String,String>> getEnumMeaningV2(@PathVariable String tableName,@PathVariable String colName) throws Exception{
        List<Map<String,String>> enumList = new ArrayList<Map<String, String>>();
        Map e = new HashMap<>();
        e.put("sEnumTblName", tableName);
        e.put("sEnumColName",colName);
        // The map carries the table and column names, and a "table_column" string is passed as a
        // second argument. Each row becomes a value/text pair, with value converted to a string
        // from IEnumValue.
        List<TWhsEnum> list = enumMgrService.findEnumList(e,tableName+"_"+colName).getContent();
        for(TWhsEnum tWhsEnum: list){
            Map enumMap = new HashMap();
            enumMap.put("value",StringUtil.toString(tWhsEnum.getIEnumValue()));
            enumMap.put("text",tWhsEnum.getSEnumName());
            enumList.add(enumMap);
        }
        return enumList;
    }

    /**
     *  根据枚举表名 and 字段名获取枚举字段值集
     * @param whsEnum
     * @param type
     * @return
     */
    @RequestMapping("/findEnumListBusi")
    @ResponseBody
    public Message findEnumListBusi(String whsEnum,Integer type){
        Assert.hasLength(whsEnum);

        // When StringUtil.checkObj rejects type, it defaults to 1. A type other than 1 or 2 gets a
        // warn message. Type 1 builds a value-to-name map per key, and type 2 builds a list of
        // value/name maps.
        if(!StringUtil.checkObj(type)){
            type = 1;
        }else if(type != 1 && type !=2){
            return new Message(MessageConstants.Type.warn, "查询参数有误");
        }

        Object jsonData = JsonUtils.toObject(whsEnum,Object.class);
        List<Map> queryList;
        // The exact class of the parsed value selects the format. A LinkedHashMap is one query and
        // an ArrayList is a list of queries; both use tabName/colName entries. A String must match
        // the comma list pattern checked next.
        if (jsonData.getClass().equals(LinkedHashMap.class)){
            queryList = new ArrayList<>();
            queryList.add((Map) jsonData);
        }else if (jsonData.getClass().equals(ArrayList.class)){
            queryList = (List)jsonData;
        }else if(jsonData.getClass().equals(String.class)&& Pattern.matches("^(\\w+-\\w+,)*\\w+-\\w+$",StringUtil.toString(jsonData).trim())){
            queryList = new ArrayList<>();
            //校验是否为 table-col,...,...,...,   形式
            String[] enumArray = StringUtil.toString(jsonData).split(",");
            for (String item:enumArray){
                Map queryEnum = new HashMap();
                // The regex allows only word characters on each side of the hyphen, so split("-")
                // always yields exactly two parts. For example, "order-status,order-type" gives
                // two queries on table order, with columns status and type.
                queryEnum.put("tabName",item.split("-")[0]);
                queryEnum.put("colName",item.split("-")[1]);
                queryList.add(queryEnum);
            }
        } else {
            return new Message(MessageConstants.Type.warn, "查询参数有误");
        }
        Map resultMap = new HashMap();

        //存在相同表 不同颗粒的字段
        //校验表是否相同,优化查询
        Map<String,List<String>> enumParam = new HashMap<>();
        for (Map item: queryList){

            String tabName = StringUtil.toString(item.get("tabName"));
            String colName = StringUtil.toString(item.get("colName"));

            List<String> cols ;
            // Groups column names under their table so each table is queried once.
            if (enumParam.get(tabName) == null){
                cols = new ArrayList<>();
                enumParam.put(tabName,cols);
            }else {
                cols = enumParam.get(tabName);
            }

            cols.add(colName);
            //将查询的字段 设置为默认返回 值
            resultMap.put(tabName+"-"+colName,null);

        }

        Map<String,Object> enumMap = new HashMap<>();
        Iterator<String> tempIter = enumParam.keySet().iterator();
        while (tempIter.hasNext()){
            String tabName = tempIter.next();

            List<String> colNames = enumParam.get(tabName);
            ArrayList<Filter> filters = new ArrayList<>();
            filters.add(Filter.eq("SEnumTblName", tabName));
            // One IN query per table, limited to that table's requested columns and to enabled
            // rows. Ordering by value makes type 1 mappings fill in ascending order, which the
            // LinkedHashMap keeps.
            filters.add(Filter.in("SEnumColName", colNames.toArray(new String[colNames.size()])));
            filters.add(Filter.eq("isEnabled", 1));
            //排序
            List<Order> orders = new ArrayList<>();
            orders.add(Order.asc("SEnumTblName"));
            orders.add(Order.asc("SEnumColName"));
            orders.add(Order.asc("IEnumValue"));

            List<TWhsEnum> list = enumMgrService.findList(null,filters,orders);
            for (TWhsEnum item: list){

                // Built in the same "table-col" form as the placeholders, so the later putAll
                // replaces their nulls.
                String key = item.getSEnumTblName()+"-"+item.getSEnumColName();
                Map<String,Object> keyMap;
                // The first row for a key creates its header map and empty mapping container, and
                // later rows for that key reuse it.
                if(enumMap.get(key) == null){
                    keyMap = new HashMap<>();
                    keyMap.put("sEnumTblName",item.getSEnumTblName());
                    keyMap.put("sEnumCNName",item.getSEnumCNName());
                    keyMap.put("sEnumColName",item.getSEnumColName());
                    if (type == 1){
                        keyMap.put("sEnumMapping", new LinkedHashMap());
                    }else {
                        keyMap.put("sEnumMapping", new ArrayList());
                    }

                    enumMap.put(key,keyMap);
                }else {
                    keyMap = (HashMap)enumMap.get(key);
                }
                // Type 1 turns the value into a string key by concatenation, so a null value
                // becomes the key "null". A repeated value overwrites the earlier name.
                if (type == 1){
                    ((HashMap)keyMap.get("sEnumMapping")).put(item.getIEnumValue()+"",item.getSEnumName());
                }else {
                    ((ArrayList)keyMap.get("sEnumMapping")).add(new HashMap(){{
                        put("value",item.getIEnumValue());put("name",item.getSEnumName());
                    }});
                }

        }
        }
        // Entries found in the database replace the null placeholders; requested keys with no rows
        // keep null.
        resultMap.putAll(enumMap);

        // Unlike the other JSON handlers, this one builds a fresh success Message with its own
        // text before attaching the map.
        Message message = new Message(MessageConstants.Type.success, "查询成功")
                .addResult(resultMap);


        return message;

    }

}
