package com.solretec.common.module.document.web.excel.spring.view.data;

import java.io.Serializable;

/**
 * Serializable base type that ExcelData extends; it declares no members.
 */
public class ViewData  implements Serializable {
}
