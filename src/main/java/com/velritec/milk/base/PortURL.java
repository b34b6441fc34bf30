/*
 * Holds the client's server endpoint addresses as static strings. Three base values are read from
 * JVM system properties when the class is first initialized, and each falls back to a built-in
 * default. Almost every endpoint is then built by joining the port-bearing base, the fixed service
 * prefix and a relative path. All joining happens once, during static initialization in textual
 * order, so the bases and the prefix must stay declared above every field that uses them. Callers
 * only read the finished strings; there are no methods, and no instance is needed.
 */
package com.velritec.milk.base;

/**
 * Every endpoint field is public, static and not final, so code can reassign one. Reassigning a
 * base such as HomePageLink afterwards leaves the endpoints already built from it unchanged. The
 * base has to be supplied as a system property before this class is first touched: for example, a
 * JVM started with milk.HomePageLink set to "X/" gets register equal to
 * "X/MilkBuyerServer/user/register.spr".
 */
public class PortURL {

	/**
	 * File name used when saving the header image; a compile-time constant that no system property
	 * affects.
	 */
	public static final String HeaderSaveName = "headImage.png";
    /**
     * Storage directory name; like HeaderSaveName it is final and is never derived from the base
     * links.
     */
    public static final String SDCardSavePath = "world";
	/**
	 * Base without the service port, read from milk.HomePageLinkWithouPort. In this class only the
	 * app-list and video endpoints build on it, and both sit outside the MilkBuyerServer prefix.
	 * It must end with "/" because the paths are appended with no separator.
	 */
	public static String HomePageLinkWithouPort = System.getProperty("milk.HomePageLinkWithouPort", "http://shop.dairy-server.example/");
	/**
	 * Main base, read from milk.HomePageLink and including the port; it prefixes nearly every
	 * endpoint below. It must end with "/" because paths are appended directly: a value of "X"
	 * would give "XMilkBuyerServer/user/register.spr".
	 */
	public static String HomePageLink = System.getProperty("milk.HomePageLink", "http://shop.dairy-server.example:8882/");
	/**
	 * Host for the messaging connection, read from milk.XMPPLink. Unlike the other bases it
	 * carries no scheme, port or trailing slash, and no endpoint here is built from it.
	 */
	public static String XMPPLink = System.getProperty("milk.XMPPLink", "203.0.113.7");
	/**
	 * Prefix placed between HomePageLink and each relative path; it ends in "/" so the paths start
	 * without one. It is private, so it can only be changed here, and changing it moves every
	 * prefixed endpoint at once. addDownloadSum and latestVersionUrl use HomePageLink without this
	 * prefix.
	 */
	private static String Server = "MilkBuyerServer/";
	// 用户注册
	public static String register = HomePageLink + Server + "user/register.spr";
	// 获取验证码
	public static String send = HomePageLink + Server + "user/send.spr";
	// 配置信息
	public static String config = HomePageLink + Server + "sys/config.spr";
	// 上传图片
	public static String uploadFileUrl = HomePageLink + Server + "user/uploadPicture.spr";
	// 修改个人信息
	public static String update = HomePageLink + Server + "user/update.spr";
	// 申请vip
	public static String applyVip = HomePageLink + Server + "user/applyVip.spr";
	// 查看我的vip信息
	public static String myvipinfo = HomePageLink + Server + "user/myvipinfo.spr";
	// 重置密码
	public static String resetpwd = HomePageLink + Server + "user/resetpwd.spr";
	// 用户消息
	public static String msg = HomePageLink + Server + "sys/msg.spr";
	// 获取发件箱/收件箱列表
	public static String v1_msg = HomePageLink + Server + "sys/v1_msg.spr";
	// 删除发件箱／收件箱
	public static String v1_removemsg = HomePageLink + Server + "sys/v1_removemsg.spr";
	// 搜索牛人
	public static String searchUsers = HomePageLink + Server + "user/searchUsers.spr";
	// 检查号码是否存在
	public static String checkTelephone = HomePageLink + Server + "user/checkTelephone.spr";
	// 检查该账号是否被绑定过
	public static String checkSinaweibo = HomePageLink + Server + "user/checkSinaweibo.spr";
	// 检查该账号是否被绑定过
	public static String checkQqweibo = HomePageLink + Server + "user/checkQqweibo.spr";
	// 解除微博绑定
	public static String unbindingSinaweibo = HomePageLink + Server + "user/unbindingSinaweibo.spr";
	// qq绑定
	public static String bindingQqweibo = HomePageLink + Server + "user/bindingQqweibo.spr";
	// 解除qq绑定
	public static String unbindingQqweibo = HomePageLink + Server + "user/unbindingQqweibo.spr";
	// 电话绑定
	public static String bindingPhone = HomePageLink + Server + "user/bindingPhone.spr";
	//解除电话绑定
	public static String unbindingPhone = HomePageLink + Server + "user/unbindingPhone.spr";
	//我的行业关注
	public static String myIndustry = HomePageLink + Server + "user/myIndustry.spr";
	//删除行业信息
	public static String delIndustry = HomePageLink + Server + "ic/del.spr";
	//全部好友列表接口
	public static String myAllList = HomePageLink + Server +"user/v1_myAllFriendList.spr";
    //关注列表
    public static String myAttentionList = HomePageLink + Server +"user/myAttentionList.spr";
		/**
		 * From here on, each field's descriptive comment sits on the line below the field rather
		 * than above it.
		 */
		public static String myFansList = HomePageLink + Server + "user/myFansList.spr";
	//粉丝列表
		public static String myCollected = HomePageLink + Server + "user/myCollected.spr";
	//我的收藏
		public static String addAttention = HomePageLink + Server + "user/attention.spr";
	//添加关注
		public static String cancelAttention = HomePageLink + Server + "user/cancelAttention.spr";
	//取消关注
		public static String addFavourite = HomePageLink + Server + "user/collected.spr";
	//加入收藏
    //用户信息
    public static String userinfo = HomePageLink + Server + "user/userinfo.spr";
	/**
	 * Versioned counterpart of userinfo under the same "user/" path; both strings exist, so each
	 * caller picks which one it requests.
	 */
	public static String v1_userinfo = HomePageLink + Server + "user/v1_userinfo.spr";
    //他的资料
	public static String company = HomePageLink + Server + "user/company.spr";
	//公司信息
	public static String updateCompany = HomePageLink + Server + "user/updateCompany.spr";
	//修改公司信息
	public static String userIndustry = HomePageLink + Server + "user/userIndustry.spr";
    //他的行业关注
    public static String userAttentionList = HomePageLink + Server + "user/userAttentionList.spr";
    //他的关注列表
    public static String userFansList = HomePageLink + Server + "user/userFansList.spr";
    //他的粉丝列表
    public static String userCollected = HomePageLink + Server + "user/userCollected.spr";
	/**
	 * Versioned friend-collection endpoint. Its path is "user/v1_friendCollected.spr", not a v1_
	 * form of the path userCollected uses.
	 */
	public static String v1_userCollected = HomePageLink + Server + "user/v1_friendCollected.spr";
    //他的收藏列表
    public static String background = HomePageLink + Server + "user/background.spr";
	//加入黑名单
    public static String nearUsers = HomePageLink + Server + "user/nearUsers.spr";
	//查看附近的人
	public static String feedback = HomePageLink + Server + "sys/feedback.spr";
	//操作反馈
	public static String version = HomePageLink + Server + "sys/version.spr";
	//版本检查
	public static String applist = HomePageLinkWithouPort+"AppStoreServer/getAppAction";

	//随心淘应用获取
	public static String addDownloadSum =HomePageLink+"AppStoreServer/downLoadAction";
	//随心淘应用添加 
	public static String UpdateTokenUrl = HomePageLink + Server + "refreshToken.action?";
	// 刷新口令
	public static String NewsListUrl = HomePageLink + Server + "showNewsList.action?";
	// 获取新闻列表
	public static String AdListUrl = HomePageLink + Server + "getAdList.action?";
	// 获取广告列表
	public static String updateUserInfoUrl = HomePageLink + Server + "updateUserInfo.action?";
	/**
	 * Versioned user-update endpoint in the ".spr" style, next to the older updateUserInfoUrl in
	 * the ".action?" style.
	 */
	public static String v1_updateUserinfo = HomePageLink + Server + "user/v1_updateUserinfo.spr";
	/**
	 * Like the other ".action?" endpoints, this string already ends with "?". Callers therefore
	 * append query parameters directly, without adding a separator.
	 */
	public static String updatePasswordUrl = HomePageLink + Server + "updatePassword.action?";
	/**
	 * Also ends in "?" so parameters can be appended directly. Its path is showMessageList.action,
	 * even though the field name says personalmessage.
	 */
	public static String personalmessageUrl = HomePageLink + Server + "showMessageList.action?";
	// 获取系统消息
	public static String messageReplyUrl = HomePageLink + Server + "addMessage.action?";
	// 为系统消息留言
	public static String applyForTryUrl = HomePageLink + Server + "applyTrial.action?";
	// 申请试用
	public static String latestVersionUrl = HomePageLink + "fnews/v1/getLatestVersion.action?&system=android_ipo";
	/**
	 * Resolves to exactly the same string as NewsListUrl, since both join the same base, the same
	 * prefix and the same path.
	 */
	public static String showNewsList = HomePageLink + Server + "showNewsList.action?";
	/**
	 * Unlike the ".action?" entries above, the ".spr" endpoints carry no trailing "?". A caller
	 * adding GET parameters must supply that separator itself.
	 */
	public static String mainHitsUrl=HomePageLink + Server + "sys/hits.spr";
	//查询服务器类型接口
	public static String flushHitsUrl=HomePageLink + Server + "sys/flushHits.spr";
	//刷新服务器类型接口
	//产品
	public static String productMainListUrl = HomePageLink +Server +"ic/list.spr";
	//首页产品列表
	public static String sendProductUrl = HomePageLink + Server + "ic/send.spr";
	//添加产品评论
	public static String sendProductFullUrl = HomePageLink + Server + "ic/sendFull.spr";
	//添加带图片的评论
	public static String sendCommentUrl = HomePageLink + Server + "ic/review.spr";
	//回复别人的评论
	public static String commentInfoUrl = HomePageLink + Server + "ic/info.spr";
	//评论详情
	public static String forward = HomePageLink + Server + "ic/forward.spr";
	//转发
	public static String productCollectedUrl = HomePageLink + Server + "user/collected.spr";
	//加入收藏
	public static String productCancelCollectedUrl = HomePageLink + Server + "user/cancelCollected.spr";
	//取消收藏
	//资讯
	public static String informationAffairUrl = HomePageLink + Server + "ifm/newsList.spr";
	//行业动态列表
	public static String informationProductUrl = HomePageLink + Server + "ifm/industryList.spr";
	//行业信息列表
	public static String informationImageUrl = HomePageLink + Server + "ifm/imageList.spr";
	//行业图片列表
	public static String informationAffairDetailUrl = HomePageLink + Server + "ifm/newsInfo.spr";
	//行业动态详情
	public static String share = HomePageLink + Server + "ifm/share.spr";
	//分享的列表
	public static String informationProductDetailUrl = HomePageLink + Server + "ifm/industryInfo.spr";
	//行业信息详情
	public static String informationCommentUrl = HomePageLink + Server + "ifm/reviewList.spr";
	//评论列表
	public static String informationSendCommentUrl = HomePageLink + Server + "ifm/review.spr";
	//发表评论
	public static String informationAffairHeadUrl = HomePageLink + Server + "ifm/newsHeadList.spr";
	//资讯头条
	public static String informationAffairHeadAdd = HomePageLink + Server + "ad/advert.spr";
	//资讯或产品头条的广告图片
	public static String informationProductHeadUrl = HomePageLink + Server + "ifm/industryHeadList.spr";
	//产品头条
	public static String informationProductHeadAdd = HomePageLink + Server + "ad/currevents.spr";
	//产品头条的广告图片
	public static String myBalance = HomePageLink + Server + "user/myBalance.spr";
	//我的余额
	public static String openvip = HomePageLink + Server + "user/openvip.spr";
	//开通vip
	public static String paymentSetBalanceUrl = HomePageLink + Server + "user/recharge.spr";
	//充值
	public static String startAd= HomePageLink + Server + "ad/startpage.spr";
	//启动页广告
    //品牌列表
    public static String productList = HomePageLink + Server + "pl/list.spr";
    //品牌新增
    public static String productAdd = HomePageLink + Server + "pl/add.spr";
    //代理品牌新增
    public static String productGroupAdd = HomePageLink + Server + "pl/addgroups.spr";
    //品牌信息
    public static String productInfo = HomePageLink + Server + "pl/info.spr";
	/**
	 * The remaining entries follow the same base-plus-prefix pattern, with a few exceptions. The
	 * scratch-card entry is a fixed literal that ignores every system property. The video entry
	 * uses HomePageLinkWithouPort. milkAdds points at a ".jsp" page rather than a ".spr" action.
	 * The order entries sit under an upper-case "V1/" path, and productCollectedUrl yields the
	 * same string as addFavourite.
	 */
	public static String productGroupinfo = HomePageLink + Server + "pl/groupinfo.spr";
	//代理品牌列表
	public static String productRemove = HomePageLink + Server + "pl/remove.spr";
	//删除品牌
	public static String addCart= HomePageLink + Server + "V1/order/addCart.spr";
	//加入购物车
	public static String cartList= HomePageLink + Server + "V1/order/CartList.spr";
	//购物车列表
	public static String carHisList= HomePageLink + Server + "V1/order/CarHisList.spr";
	//订单列表
	public static String payOrder= HomePageLink + Server + "V1/order/payOrder.spr";
	//买单按钮
	public static String removeCar= HomePageLink + Server + "V1/order/removeCar.spr";
	//删除购物车所有
	public static String removeCarbyId= HomePageLink + Server + "V1/order/removeCarbyId.spr";
	//删除购物车单条
	public static String removeHisCarbyId= HomePageLink + Server + "V1/order/removeHisCarbyId.spr";
	//删除历史订单单条
	public static String removeHisCar= HomePageLink + Server + "V1/order/removeHisCar.spr";
	//删除历史订单中所有
	public static String updateCarByid= HomePageLink + Server + "V1/order/updateCarByid.spr";
	//修改购物车中数量 
	public static String applyproxy= HomePageLink + Server + "pl/applyproxy.spr";
	//代理申请 
	public static String newLine= HomePageLink + Server + "V1/hotbrand/newLine.spr";
	//最新上线接口 
	public static String yesterLine= HomePageLink + Server + "V1/hotbrand/yesterLine.spr";
	//昨日新增接口 
	public static String finallyupLine= HomePageLink + Server + "V1/hotbrand/finallyupLine.spr";
	//近期上线接口 
	public static String addResume= HomePageLink + Server + "jobh/updatejobh.spr";
	//保存简历 
	public static String loadResume= HomePageLink + Server + "jobh/myjobh.spr";
	//加载简历 

	public static String beautySetpage= HomePageLink + Server + "V1/set/setpage.spr";
	//美文首页
	public static String beautyInsertreview= HomePageLink + Server + "V1/set/insertreview.spr";
	//美文提交评论
	public static String beautySetForward= HomePageLink + Server + "V1/set/setForward.spr";
	//美文转发
	public static String beautyReviewList= HomePageLink + Server + "V1/set/reviewList.spr";
	//美文评论列表

	public static String guaguale = "http://shop.dairy-server.example:8888/Texman/3g/xiaohua/home";
	// 刮刮乐
	public static String vedio = HomePageLinkWithouPort + "VideoServer/demo.jsp";
	//短视频
	public static String openproxy = HomePageLink + Server + "user/openproxy.spr";
	//代理开通
	public static String agreeproxy = HomePageLink + Server + "pl/agreeproxy.spr";
	//同意代理
	public static String login = HomePageLink + Server +"user/login.spr";
	//邮箱登录
	public static String loginSinaweibo = HomePageLink + Server +"user/loginSinaweibo.spr";
	//微博登录
	public static String loginQqweibo = HomePageLink + Server +"user/loginQqweibo.spr";
	//qq登录
	public static String brandlist = HomePageLink + Server +"ms/brandlist.spr";
	//品牌商店
	public static String brandDetail = HomePageLink + Server +"ms/brandDetail.spr";
	//品牌商店下面单个品牌
	public static String order = HomePageLink + Server +"or/order.spr";
	//送奶工列表
	public static String getbrand = HomePageLink + Server +"or/getbrand.spr";
	//品牌列表
	public static String getmilkstation = HomePageLink + Server +"or/getmilkstation.spr";
	//获取奶站列表
	public static String getmilktype = HomePageLink + Server +"or/getmilktype.spr";
	//获取奶产品列表
	public static String getpcd = HomePageLink + Server +"or/getpcd.spr";
	//获取送奶地址
	public static String myorder = HomePageLink + Server +"or/myorder.spr";
	//我的订单列表（操作）
	public static String addSetting = HomePageLink + Server +"or/addSetting.spr";
	//我的订单-添加 配送日期设置
	public static String delSetting = HomePageLink + Server +"or/delSetting.spr";
	//删除 配送日期设置
	public static String onoff = HomePageLink + Server +"or/onoff.spr";
	//暂停/恢复配送
	public static String detaillist = HomePageLink + Server +"or/detaillist.spr";
	//配送明细
	public static String orderdetail = HomePageLink + Server +"or/orderdetail.spr";
	//订单详情
	public static String unionPay = HomePageLink + Server +"pay/unionPay.spr";
	//银联支付接口 
	public static String originalsign = HomePageLink + Server +"pay/originalsign.spr";
	//订单签名 
	public static String pay = HomePageLink + Server +"or/pay.spr";
	//微信支付获得参数的签名的接口
	public static String airpay = HomePageLink + Server +"sel/pay.spr";
	//客户端支付宝回调服务端
	public static String orderhisAddress= HomePageLink + Server +"or/orderhisAddress.spr";
	//保存地址到历史列表
	public static String hisAddresslist= HomePageLink + Server +"or/hisAddresslist.spr";
	//送奶工的历史服务列表接口
	public static String delhisAddress= HomePageLink + Server +"or/delhisAddress.spr";
	//送奶工本地列表删除，并在服务器上删除相同id的
	public static String bindingSinaweibo= HomePageLink + Server +"user/bindingSinaweibo.spr";
	//微博绑定
	public static String payCenter= HomePageLink + Server +"pay/payCenter.spr";
	//支付中心
	public static String milkAdds= HomePageLink + Server +"active/index.jsp";
	//活动预约


		

}
