/*
 * Exercises the enum management controller over HTTP through a TestRestTemplate. One test saves
 * enum rows through the save form, then reads, edits, pages and deletes them through the page and
 * JSON routes. The other checks the lookup routes under both the admin base path and /pub/enumMgr.
 * The helpers post form fields given as alternating name/value pairs and read each reply as a Map.
 * The two tests write rows under different table-name prefixes, page_ and lookup_, and every
 * filter or lookup names one of those prefixes.
 */
package com.solretec.common.module.enumMgr.web.controller;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Through the started program: the enum admin pages and JSON, and the look-ups of both controllers.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SYSEnumMgrControllerTest extends SpringContextTest {

	// Admin path used for saving and paging; the lookup test repeats each lookup against
	// /pub/enumMgr as well.
	private static final String BASE = "/pub/sys/enumMgr";

	@Autowired
	private TestRestTemplate rest;

	@Test
	public void administersEnumValues() {
		// Four rows in three table/column groups: two values for page_user/status, one for
		// page_user/kind and one for page_shop/level.
		save(null, "page_user", "status", "账号状态", 1, "on");
		save(null, "page_user", "status", "账号状态", 0, "<i>off</i>");
		save(null, "page_user", "kind", "类型", 1, "a");
		save(null, "page_shop", "level", "等级", 1, "gold");

		List<Map> values = (List<Map>) post(BASE + "/childrenList", "enumTblName", "page_user", "enumColName", "status").get("result");
		// The markup saved in the second name comes back HTML-escaped in the JSON list.
		assertThat(values).extracting("enumName").containsExactly("on", "&lt;i&gt;off&lt;/i&gt;");
		Object id = values.get(0).get("id");

		// Saving with an existing id edits that row, and the reply carries a null result.
		assertThat(save(id, "page_user", "status", "账号状态", 1, "enabled")).containsEntry("result", null);
		assertThat(rest.getForObject(BASE + "/view/{id}", String.class, id)).contains("enabled").contains("账号状态");
		assertThat(rest.getForObject(BASE + "/addEdit?id={id}", String.class, id)).contains("name=\"id\" value=\"" + id + "\"")
				.contains("value=\"enabled\"");
		// Without an id, addEdit fills the table and column from the query string and points its
		// form at the save route.
		assertThat(rest.getForObject(BASE + "/addEdit?enumTblName=page_shop&enumColName=level", String.class))
				.contains("value=\"page_shop\"").contains("action=\"/pub/sys/enumMgr/save\"");
		assertThat(rest.getForObject(BASE + "/tree", String.class)).contains("/pub/sys/enumMgr/treeList");

		// total counts the three table/column groups, not the four rows; with pageSize 2, page 2
		// holds just the third group, page_user/status.
		Map page = (Map) post(BASE + "/treeList", "sEnumTblName", "page_", "pageNo", "2", "pageSize", "2").get("result");
		assertThat(page.get("total")).isEqualTo(3);
		assertThat((List<Map>) page.get("rows")).extracting("enumTblName", "enumColName").containsExactly(
				org.assertj.core.groups.Tuple.tuple("page_user", "status"));
		// The Chinese-name filter matches by substring, so "等" picks out only 等级.
		page = (Map) post(BASE + "/treeList", "sEnumTblName", "page_", "sEnumCNName", "等").get("result");
		assertThat((List<Map>) page.get("rows")).extracting("enumCNName").containsExactly("等级");

		// Deleting one of the two status values leaves one in that group.
		post(BASE + "/delete/" + id);
		assertThat((List) post(BASE + "/childrenList", "enumTblName", "page_user", "enumColName", "status").get("result")).hasSize(1);
	}

	@Test
	public void looksUpEnums() {
		// The values are saved out of order, 2 before 1, so the two lookups can show different
		// orderings.
		save(null, "lookup_order", "state", "订单状态", 2, "paid");
		save(null, "lookup_order", "state", "订单状态", 1, "new");
		save(null, "lookup_order", "pay", "支付", 1, "cash");

		for (String base : new String[] {BASE, "/pub/enumMgr"}) {
			// find returns paid before new, the order the rows were saved in, while getEnumMeaning
			// orders by value and reports the value as a string.
			assertThat(rest.getForObject(base + "/find?tabName=lookup_order&colName=state", List.class)).extracting("enumName")
					.containsExactly("paid", "new");
			assertThat(rest.getForObject(base + "/getEnumMeaning/lookup_order/state", List.class)).extracting("value", "text")
					.containsExactly(org.assertj.core.groups.Tuple.tuple("1", "new"), org.assertj.core.groups.Tuple.tuple("2", "paid"));

			// A null type is sent as an empty type; the whsEnum object is answered under the key
			// "table-column", with sEnumMapping mapping each value to its name.
			Map byObject = busi(base, "{\"tabName\":\"lookup_order\",\"colName\":\"state\"}", null);
			assertThat((Map) ((Map) byObject.get("lookup_order-state")).get("sEnumMapping")).containsEntry("1", "new").containsEntry("2", "paid");
			// Type 1 accepts a JSON array of table/column objects, with one result key for each
			// entry.
			Map byList = busi(base, "[{\"tabName\":\"lookup_order\",\"colName\":\"state\"},{\"tabName\":\"lookup_order\",\"colName\":\"pay\"}]", 1);
			assertThat(byList).containsKeys("lookup_order-state", "lookup_order-pay");
			// Type 2 takes comma-separated table-column pairs; here sEnumMapping is a list, and a
			// pair with no rows maps to null.
			Map byPairs = busi(base, "lookup_order-pay,lookup_none-col", 2);
			assertThat((List) ((Map) byPairs.get("lookup_order-pay")).get("sEnumMapping")).hasSize(1);
			assertThat(byPairs).containsEntry("lookup_none-col", null);

			// An unsupported type, or text that is not JSON under type 1, yields a warn message
			// instead of success.
			assertThat(busiMessage(base, "lookup_order-pay", 3)).containsEntry("type", "warn");
			assertThat(busiMessage(base, "not json", 1)).containsEntry("type", "warn");
		}
		// A value added after the earlier lookups must appear in both routes' next answers, in
		// value order 1, 2, 3.
		save(null, "lookup_order", "state", "订单状态", 3, "sent");
		for (String base : new String[] {BASE, "/pub/enumMgr"}) {
			assertThat(rest.getForObject(base + "/getEnumMeaning/lookup_order/state", List.class)).extracting("text")
					.containsExactly("new", "paid", "sent");
		}

		// With the android platform header, findEnumListBusi answers with a content message, and
		// find wraps its list in a result field instead of returning a bare list.
		HttpHeaders android = new HttpHeaders();
		android.set("platform", "android");
		Map message = rest.exchange(BASE + "/findEnumListBusi?whsEnum=lookup_order-pay", HttpMethod.GET, new HttpEntity<>(android), Map.class).getBody();
		assertThat(message).containsEntry("content", "查询成功");
		Map wrapped = rest.exchange(BASE + "/find?tabName=lookup_order&colName=pay", HttpMethod.GET, new HttpEntity<>(android), Map.class).getBody();
		assertThat((List) wrapped.get("result")).hasSize(1);
	}

	// Fails the test unless the reply is a success, then returns its result map.
	private Map busi(String base, String whsEnum, Integer type) {
		Map message = busiMessage(base, whsEnum, type);
		assertThat(message).containsEntry("type", "success");
		return (Map) message.get("result");
	}

	private Map busiMessage(String base, String whsEnum, Integer type) {
		// A null type becomes an empty string, so the {t} placeholder expands to "type=".
		return rest.getForObject(base + "/findEnumListBusi?whsEnum={w}&type={t}", Map.class, whsEnum, type == null ? "" : type);
	}

	// Field names follow the controller's form binding; an empty id creates a new row, and every
	// row is saved enabled.
	private Map save(Object id, String table, String column, String cnName, int value, String name) {
		return post(BASE + "/save", "id", id == null ? "" : id.toString(), "SEnumTblName", table, "SEnumColName", column,
				"SEnumCNName", cnName, "IEnumValue", String.valueOf(value), "SEnumName", name, "isEnabled", "1");
	}

	// params must alternate name and value; an odd count throws at params[i + 1]. A MultiValueMap
	// body is sent as a form, in insertion order.
	private Map post(String url, String... params) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		for (int i = 0; i < params.length; i += 2) {
			form.add(params[i], params[i + 1]);
		}
		return rest.postForObject(url, form, Map.class);
	}
}
