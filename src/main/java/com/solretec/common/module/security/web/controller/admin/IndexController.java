/*
 * Serves the admin landing pages and data about the logged-in user. The index view puts the
 * current staff member's name into its model, and /home renders the home view. /staffInfo returns
 * the principal for the current request, and /menus lists the current user's menu rights from the
 * staff service.
 */
package com.solretec.common.module.security.web.controller.admin;

import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.controller.BaseController;
import com.solretec.common.web.spring.resolver.annotation.CurrentUser;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * 控制层 - 首页
 */
@RestController("commonModuleSecurityIndexController")
public class IndexController extends BaseController {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	/**
	 * 首页入口
	 * 
	 * @param userId 当前用户
	 * @param model
	 * @return
	 */
	@RequestMapping(value = {"/", "/index"}, method = RequestMethod.GET)
	public ModelAndView toIndexPage(@CurrentUser Long userId, // 当前用户
		Model model) {
		// The user id resolved through @CurrentUser is used directly as the staff id.
		Staff staff = staffService.find(userId);
		model.addAttribute("staffName", staff.getName());
		// The class is a @RestController, so the handler returns a ModelAndView to have the view
		// rendered instead of writing a response body.
		return new ModelAndView("/admin/index");
	}

	@RequestMapping(value = "/staffInfo", method = RequestMethod.GET)
	public Principal getStaffInfo(Principal principal) {
		// Returns the principal that was resolved for this request, unchanged, as the response
		// body.
		return principal;
	}

	// 获得登录人员的菜单
	@RequestMapping(value = "/menus", method = RequestMethod.GET)
	public List<Right> getUserMenus(@CurrentUser Long userId) {
		// The menu rights for this user come from the staff service's getUserMenus2.
		List<Right> menuList = staffService.getUserMenus2(userId);
		return menuList;
	}

	// 登录成功进入的首页
	@RequestMapping(value = "/home", method = RequestMethod.GET)
	public ModelAndView home() {
		return new ModelAndView("/admin/home");
	}

}
