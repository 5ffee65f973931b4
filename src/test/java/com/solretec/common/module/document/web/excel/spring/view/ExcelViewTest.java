/*
 * Drives ExcelView with a callback that hands out prepared batches by index until it returns null.
 * One batch is expected as a single Excel XML workbook, parsed here with dom4j, and two batches as
 * a zip of workbooks. The checks cover the download header for two browsers, sheet names, cell
 * text and types, escaping of XML characters, and that a zip export leaves no files named after
 * the export in the temp directory.
 */
package com.solretec.common.module.document.web.excel.spring.view;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.module.document.web.excel.spring.view.data.ExcelData;
import com.solretec.common.module.document.web.excel.spring.view.data.HeadData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.Element;
import org.dom4j.DocumentHelper;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * ExcelView renders each batch of the callback as an Excel XML workbook, several batches as a zip.
 */
public class ExcelViewTest extends SpringContextTest {

	@Test
	public void rendersOneBatchAsAWorkbook() throws Exception {
		MockHttpServletResponse response = render(batches(1), "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0");

		assertThat(response.getContentType()).startsWith("application/vnd.ms-excel");
		// For a Firefox agent the header carries the UTF-8 bytes of the name reread as ISO-8859-1.
		assertThat(response.getHeader("Content-disposition")).isEqualTo("attachment;filename=" + new String("账单表.xls".getBytes("UTF-8"), "ISO-8859-1"));
		// parseText succeeds only if the & and < in the data were escaped in the output.
		List<Element> sheets = elements(DocumentHelper.parseText(response.getContentAsString()).getRootElement(), "Worksheet");
		// The second ExcelData has no sheet name and is named by its position.
		assertThat(sheets).extracting(sheet -> sheet.attributeValue("Name")).containsExactly("orders 1", "Sheet2");
		List<String> cells = new ArrayList<String>();
		List<String> types = new ArrayList<String>();
		for (Element row : elements(sheets.get(0).element("Table"), "Row")) {
			for (Element cell : elements(row, "Cell")) {
				cells.add(cell.getStringValue().trim());
				types.add(cell.element("Data") == null ? null : cell.element("Data").attributeValue("Type"));
			}
		}
		// Title row first, then the header captions, then the two data rows; the null quantity
		// gives an empty cell.
		assertThat(cells).containsExactly("January & co", "名称", "数量", "<pen>", "3", "ink", "");
		// Only the quantity column was marked Number; the empty cell has no Data element, hence
		// null.
		assertThat(types).containsExactly("String", "String", "String", "String", "Number", "String", null);
	}

	@Test
	public void zipsSeveralBatches() throws Exception {
		Set<String> before = temporaryFiles();
		MockHttpServletResponse response = render(batches(2), "Mozilla/5.0 (Windows NT 10.0; Trident/7.0; rv:11.0)");
		// Comparing the file listings before and after shows that building the zip leaves nothing
		// behind in java.io.tmpdir.
		assertThat(temporaryFiles()).isEqualTo(before);

		assertThat(response.getContentType()).startsWith("application/zip");
		// A Trident agent gets the name percent-encoded instead of in the ISO-8859-1 form used for
		// Firefox.
		assertThat(response.getHeader("Content-disposition")).isEqualTo("attachment;filename=%E8%B4%A6%E5%8D%95%E8%A1%A8.zip");
		List<String> entries = new ArrayList<String>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(response.getContentAsByteArray()))) {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				entries.add(entry.getName());
				assertThat(new String(readAll(zip), "UTF-8")).contains("<Workbook");
			}
		}
		assertThat(entries).hasSize(2);
		assertThat(entries.get(0)).endsWith(".xls");
		assertThat(entries.get(1)).endsWith(".xls");
	}

	private static MockHttpServletResponse render(List<List<ExcelData>> batches, String userAgent) throws Exception {
		ExcelView view = new ExcelView();
		view.setFileName("账单表");
		// The view asks from index 0 upward; returning null once the list is used up ends the
		// export.
		view.setCallBack(index -> index < batches.size() ? batches.get(index) : null);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("User-Agent", userAgent);
		MockHttpServletResponse response = new MockHttpServletResponse();
		view.render(new HashMap<String, Object>(), request, response);
		return response;
	}

	private static Set<String> temporaryFiles() {
		return new TreeSet<String>(Arrays.asList(new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("账单表"))));
	}

	private static List<List<ExcelData>> batches(int count) {
		HeadData quantity = new HeadData("quantity", "数量");
		quantity.setDataType("Number");
		List<HeadData> headers = Arrays.asList(new HeadData("name", "名称"), quantity);
		List<List<ExcelData>> batches = new ArrayList<List<ExcelData>>();
		for (int i = 1; i <= count; i++) {
			// Each batch holds a titled sheet with two rows and an untitled, empty sheet with the
			// same headers.
			ExcelData orders = new ExcelData("January & co", "orders " + i, headers, Arrays.asList(row("<pen>", 3), row("ink", null)), null);
			ExcelData empty = new ExcelData(null, null, headers, Collections.emptyList(), null);
			batches.add(Arrays.asList(orders, empty));
		}
		return batches;
	}

	private static Map<String, Object> row(String name, Integer quantity) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", name);
		row.put("quantity", quantity);
		return row;
	}

	@SuppressWarnings("unchecked")
	private static List<Element> elements(Element parent, String name) {
		return parent.elements(name);
	}

	private static byte[] readAll(ZipInputStream zip) throws Exception {
		// ZipInputStream stops each read at the end of the current entry, so this returns only
		// that entry's bytes.
		return org.apache.commons.io.IOUtils.toByteArray(zip);
	}
}
