/*
 * Builds the JSON bodies the client posts to its server and holds the route URLs they go to. Each
 * builder takes the device-info object from DeviceUtils.buildDeviceInfo, adds its own keys and
 * returns the serialised string. Most builders add UserId, which is read from UserManager at every
 * call and never cached, so a builder called before that id is set sends whatever value it holds
 * at that moment. Routes are spread over three hosts read from system properties, and hosts and
 * routes are fixed once the class is loaded.
 */
package com.galmevik.pbank.http;

import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.InviteInfo;
import com.galmevik.pbank.util.DeviceUtils;
import com.galmevik.pbank.util.StorageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every route is a host, then a path prefix, then a relative action; the rock-record route, for
 * example, is the read host, then /abi/interfaces/, then discovery/getRockRecord.do. The read and
 * write prefixes are the same string, so only the host tells the two groups apart. The push route
 * uses its own host and /push/interfaces/. Setting the system properties pbank.host.read,
 * pbank.host.write or pbank.host.push changes a host only if done before this class is loaded. The
 * public route fields are not final, so any code may repoint a route at run time.
 */
public final class ApiRequests {
	// ==主机==
	// CBIR
	private static final String HOST_CBIR = System.getProperty("pbank.host.read", "http://read.service.example");
	// CBIW
	private static final String HOST_CBIW = System.getProperty("pbank.host.write", "https://write.service.example");
	// push
	private static final String HOST_CBPUSH = System.getProperty("pbank.host.push", "http://push.service.example:9000");
	// ==接口路径==
	// CBIR
	private static final String CBIR = "/abi/interfaces/";
	// CBIW
	private static final String CBIW = "/abi/interfaces/";
	// push
	private static final String CBPUSH = "/push/interfaces/";
	// ==服务端路由==
	// 挖矿记录
	public static String rockRecordUrl = HOST_CBIR + CBIR
			+ "discovery/getRockRecord.do";
	// 友情收益推送
	public static String friendIncomePushUrl = HOST_CBPUSH + CBPUSH
			+ "push/getFriendIncome.do";
	// 注册
	public static String registerUrl = HOST_CBIW + CBIW + "user/Register.do";
	// 重置密码
	public static String resetPasswdUrl = HOST_CBIW + CBIW
			+ "user/ResetPasswd.do";
	// 登陆
	public static String loginUrl = HOST_CBIW + CBIW + "user/Login.do";
	// 修改信息
	public static String updateMyInfoUrl = HOST_CBIW + CBIW
			+ "my/updateMyInfo.do";
	// 友情值明细
	public static String friendInfoUrl = HOST_CBIW + CBIW
			+ "friend/friendInfo.do";

	// 添加地址
	public static String addPositionUrl = HOST_CBIW + CBIW
			+ "friend/addPosition.do";
	// 挖矿
	public static String rockUrl = HOST_CBIW + CBIW + "discovery/rock.do";
	// 升级奖励
	public static String upgradeRewardUrl = HOST_CBIW + CBIW
			+ "other/upgradeReward.do";
	// 设备注册
	public static String deviceRegisterUrl = HOST_CBIW + CBIW
			+ "report/deviceRegister.do";
	// 收获金币
	public static String harvestCoinsUrl = HOST_CBIW + CBIW
			+ "my/harvestCoins.do";
	// 心跳
	public static String heartbeatUrl = HOST_CBIW + CBIW + "my/heartbeat.do";
	// 使用邀请码
	public static String updateInviteCodeUrl = HOST_CBIW + CBIW
			+ "my/updateInviteCode.do";
	// 上报打开App
	public static String reportOpenAppUrl = HOST_CBIW + CBIW
			+ "app/reportOpenApp.do";
	// 上报安装App
	public static String reportInstallUrl = HOST_CBIW + CBIW
			+ "report/reportInstall.do";
	// 上报卸载App
	public static String reportUninstallUrl = HOST_CBIW + CBIW
			+ "report/reportUninstall.do";
	// 上报cpc点击
	public static String reportCpcClickUrl = HOST_CBIW + CBIW
			+ "report/reportCpcClick.do";
	// 上报已兑滚动条
	public static String reportExchangeScrollClickUrl = HOST_CBIW + CBIW
			+ "report/reportExchangeScrollClick.do";
	// 兑换
	public static String submitExchangeUrl = HOST_CBIW + CBIW
			+ "exchange/submitExchange.do";
	// qq登录
	public static String qqLoginUrl = HOST_CBIW + CBIW + "user/qqLogin.do";
	// 微信登录
	public static String wxLoginUrl = HOST_CBIW + CBIW + "user/wxLogin.do";
	// 上传头像
	public static String uploadHeadIconUrl = HOST_CBIR + CBIR
			+ "user/UploadHeadIcon.do";
	// 请求校验码
	public static String requestIdentificationCodeUrl = HOST_CBIR + CBIR
			+ "user/RequestIdentificationCode.do";
	// 个人中心信息详情
	public static String myInfoUrl = HOST_CBIR + CBIR + "my/myInfo.do";
	// 应用集市
	public static String appListUrl = HOST_CBIR + CBIR + "app/getAppList.do";
	// 升级
	public static String upgradeUrl = HOST_CBIR + CBIR + "other/upgrade.do";
	// 个人中心
	public static String myIndexUrl = HOST_CBIR + CBIR + "my/index.do";
	// 友情值
	public static String friendListUrl = HOST_CBIR + CBIR
			+ "friend/getFriendList.do";
	// 滚动条
	public static String scrollBannerUrl = HOST_CBIR + CBIR
			+ "app/getScrollBanner.do";
	// 应用详情
	public static String appDetailUrl = HOST_CBIR + CBIR
			+ "app/getAppDetail.do";
	// 排行榜
	public static String rankListUrl = HOST_CBIR + CBIR
			+ "discovery/getRankList.do";
	// 空间搜索
	public static String spaceSearchUrl = HOST_CBIR + CBIR
			+ "discovery/spaceSearch.do";
	// 仓库信息
	public static String wealthStatUrl = HOST_CBIR + CBIR
			+ "stat/getWealthStat.do";
	// 已兑
	public static String exchangeRecordUrl = HOST_CBIR + CBIR
			+ "exchange/getExchangeRecord.do";
	// 已兑滚动条
	public static String exchangeScrollUrl = HOST_CBIR + CBIR
			+ "exchange/getExchangeScroll.do";
	// 已装App
	public static String installedAppUrl = HOST_CBIR + CBIR
			+ "app/getInstalledApp.do";
	// 兑换产品
	public static String exchangeProductUrl = HOST_CBIR + CBIR
			+ "exchange/getExchangeProduct.do";

	/**
	 * 用户id请求类型
	 * 
	 * @return
	 */
	public static String userIdRequest() {
		// Device info plus UserId only. Every other no-argument builder below except baseRequest
		// produces this same body.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			// Put after buildDeviceInfo, so this value replaces any UserId key the device info
			// already held.
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			// The exception is only printed, so a failed put returns the object as built so far
			// instead of failing the call; the same pattern repeats in every builder.
			e.printStackTrace();
		}
		// Serialised at once, so later changes to the user id have no effect on the returned
		// string.
		return json.toString();
	}

	/**
	 * 兑换产品
	 * 
	 * @param type
	 * @return
	 */
	public static String productRequest(int type) {
		// Type is sent as a decimal string, not a number; type 2 gives "Type":"2".
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("Type", String.valueOf(type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 排序页数请求类型
	 * 
	 * @param order
	 * @param pageNo
	 * @return
	 */
	public static String orderPageRequest(int order, int pageNo) {
		// Both numbers are stringified; order 1 and page 3 give "Order":"1" and "PageNo":"3".
		// orderedPageRequest builds the same body for the same arguments.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("Order", String.valueOf(order));
			json.put("PageNo", String.valueOf(pageNo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 个人中心消息请求类型
	 * 
	 * @param inviteInfo
	 * @return
	 */
	public static String profileRequest(InviteInfo inviteInfo) {
		// inviteInfo and its IconUrl must be non-null, because startsWith runs outside the try. A
		// value starting with http is cut down to a file name by StorageUtils.getFileName, and any
		// other value is sent unchanged.
		String iconName = inviteInfo.IconUrl;
		if (inviteInfo.IconUrl.startsWith("http")) {
			iconName = StorageUtils.getFileName(inviteInfo.IconUrl);
		}
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			// JSONObject.put removes the key when the value is null, so an InviteInfo with missing
			// fields sends fewer keys rather than null entries.
			json.put("NickName", inviteInfo.NickName);
			json.put("IconName", iconName);
			json.put("AgeGroup", inviteInfo.AgeGroup);
			json.put("Sex", inviteInfo.Sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 滚动条请求类型
	 * 
	 * @param scrollId
	 * @return
	 */
	public static String scrollRequest(String scrollId) {
		// ScrollId is passed through as given; a null id leaves the key out.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("ScrollId", scrollId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 上报cpc点击请求类型
	 * 
	 * @param adId
	 * @param reward
	 * @return
	 */
	public static String cpcClickRequest(String adId, int reward) {
		// Reward goes as a string like the other numbers, so 50 is sent as "50"; AdId is passed
		// through unchanged.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("AdId", adId);
			json.put("Reward", String.valueOf(reward));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 登陆请求类型
	 * 
	 * @param phoneNumber
	 * @param passwd
	 * @return
	 */
	public static String loginRequest(String phoneNumber, String passwd) {
		// Carries no UserId, only the device info with the phone number and password exactly as
		// passed in.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("PhoneNumber", phoneNumber);
			json.put("Passwd", passwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 兑换请求类型
	 * 
	 * @param productId
	 * @param account
	 * @param realName
	 * @return
	 */
	public static String exchangeRequest(String productId, String account,
			String realName) {
		// UserId, ProductId, Account and RealName are added in that order, with no trimming or
		// checks on the caller's strings.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("ProductId", productId);
			json.put("Account", account);
			json.put("RealName", realName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 第三方登录请求类型
	 * 
	 * @param openId
	 * @param nickName
	 * @param iconUrl
	 * @param introducerId
	 * @param sex
	 * @return
	 */
	public static String oauthLoginRequest(String openId, String nickName,
			String iconUrl, String introducerId, String sex) {
		// Keyed by OpenId instead of UserId. oauthRegisterRequest builds exactly the same five
		// keys from the same arguments.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("OpenId", openId);
			json.put("NickName", nickName);
			json.put("IconUrl", iconUrl);
			json.put("IntroducerId", introducerId);
			json.put("Sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 注册请求类型
	 * 
	 * @param phoneNumber
	 * @param passwd
	 * @param identificationCode
	 * @param nickName
	 * @param iconName
	 * @param ageGroup
	 * @param sex
	 * @param introducerId
	 * @return
	 */
	public static String registerRequest(String phoneNumber, String passwd,
			String identificationCode, String nickName, String iconName,
			String ageGroup, String sex, String introducerId) {
		// Eight caller-supplied fields and no UserId. Unlike profileRequest, IconName is taken as
		// given and is never reduced from a URL to a file name.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("PhoneNumber", phoneNumber);
			json.put("Passwd", passwd);
			json.put("IdentificationCode", identificationCode);
			json.put("NickName", nickName);
			json.put("IconName", iconName);
			json.put("AgeGroup", ageGroup);
			json.put("Sex", sex);
			json.put("IntroducerId", introducerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 友情收益推送请求类型
	 * 
	 * @return
	 */
	public static String friendIncomeRequest() {
		// Same body as userIdRequest.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 页数请求类型
	 * 
	 * @param pageNo
	 * @return
	 */
	public static String pageRequest(int pageNo) {
		// PageNo has no range check, so 0 or a negative page is sent as "0" or "-1".
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("PageNo", String.valueOf(pageNo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 排序页数请求类型
	 * 
	 * @param order
	 * @param pageNo
	 * @return
	 */
	public static String orderedPageRequest(int order, int pageNo) {
		// Same keys and values as orderPageRequest for the same order and page.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("Order", String.valueOf(order));
			json.put("PageNo", String.valueOf(pageNo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * adId请求类型
	 * 
	 * @param adId
	 * @return
	 */
	public static String adRequest(String adId) {
		// UserId plus AdId. adIdRequest, openAppRequest and appDetailRequest produce the same
		// body.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("AdId", adId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 用户页数请求类型
	 * 
	 * @param friendId
	 * @param pageNo
	 * @return
	 */
	public static String friendPageRequest(String friendId, int pageNo) {
		// FriendId is added next to the signed-in UserId, so both ids appear in the body; friend
		// "42" on page 2 gives "FriendId":"42" and "PageNo":"2".
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("FriendId", friendId);
			json.put("PageNo", String.valueOf(pageNo));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 手机号、密码及校验码请求类型
	 * 
	 * @param phoneNumber
	 * @param passwd
	 * @param identificationCode
	 * @return
	 */
	public static String verifyRequest(String phoneNumber, String passwd,
			String identificationCode) {
		// The loginRequest keys plus IdentificationCode, still without UserId.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("PhoneNumber", phoneNumber);
			json.put("Passwd", passwd);
			json.put("IdentificationCode", identificationCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 第三方注册请求类型
	 * 
	 * @param openId
	 * @param nickName
	 * @param iconUrl
	 * @param introducerId
	 * @param sex
	 * @return
	 */
	public static String oauthRegisterRequest(String openId, String nickName,
			String iconUrl, String introducerId, String sex) {
		// Identical to oauthLoginRequest for the same arguments.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("OpenId", openId);
			json.put("NickName", nickName);
			json.put("IconUrl", iconUrl);
			json.put("IntroducerId", introducerId);
			json.put("Sex", sex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 用户id请求类型
	 * 
	 * @return
	 */
	public static String signedInRequest() {
		// Same body as userIdRequest.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * adId请求类型
	 * 
	 * @param adId
	 * @return
	 */
	public static String adIdRequest(String adId) {
		// Same body as adRequest.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("AdId", adId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 手机号及类型请求
	 * 
	 * @param phoneNumber
	 * @param type
	 * @return
	 */
	public static String phoneTypeRequest(String phoneNumber, int type) {
		// No UserId; the phone number goes as given and Type as a string, so type 1 gives
		// "Type":"1".
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("PhoneNumber", phoneNumber);
			json.put("Type", String.valueOf(type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 只含设备信息的基础请求
	 * 
	 * @return
	 */
	public static String baseRequest() {
		// The only builder that adds no key, so the body is just the device info serialised.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		return json.toString();
	}

	/**
	 * 上报打开App
	 * 
	 * @param adId
	 * @return
	 */
	public static String openAppRequest(String adId) {
		// Same body as adRequest.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("AdId", adId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 用户id请求类型
	 * 
	 * @return
	 */
	public static String userRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 空闲空间
	 * 
	 * @param freeSpace
	 * @return
	 */
	public static String freeSpaceRequest(String freeSpace) {
		// FreeSpace arrives already as a string and is neither converted nor checked.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("FreeSpace", freeSpace);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 用户id请求类型
	 * 
	 * @return
	 */
	public static String sessionRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 邀请码
	 * 
	 * @param inviteCode
	 * @return
	 */
	public static String inviteCodeRequest(String inviteCode) {
		// InviteCode is sent as typed; a null code leaves the key out.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("InviteCode", inviteCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 状态
	 * 
	 * @return
	 */
	public static String statusRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 应用详情
	 * 
	 * @param adId
	 * @return
	 */
	public static String appDetailRequest(String adId) {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
			json.put("AdId", adId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 已兑
	 * 
	 * @return
	 */
	public static String exchangeRecordRequest() {
		// Only UserId is added; there are no paging or filter keys.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 滚动条
	 * 
	 * @return
	 */
	public static String scrollBannerRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 空间搜索
	 * 
	 * @return
	 */
	public static String spaceSearchRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 挖矿
	 * 
	 * @return
	 */
	public static String rockRequest() {
		// Same body as userIdRequest.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 滚动条
	 * 
	 * @return
	 */
	public static String awardAdsRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 个人中心
	 * 
	 * @return
	 */
	public static String myIndexRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 升级
	 * 
	 * @return
	 */
	public static String upgradeRequest() {
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * 个人中心信息详情
	 * 
	 * @return
	 */
	public static String myInfoRequest() {
		// Last of the UserId-only builders, with the same body as userIdRequest.
		JSONObject json = DeviceUtils.buildDeviceInfo();
		try {
			json.put("UserId", UserManager.getInstance().dserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
}
