/*
 * Holds the endpoint addresses of the buyer web API as static strings, so request code can post to
 * a named field. Most fields join HOMELINK, Server and a page name. Static fields are evaluated in
 * declaration order when the class first loads, so HOMELINK and Server must stay above every field
 * that uses them. Each URL is concatenated once at load, so reassigning HOMELINK or Server later
 * leaves the built fields unchanged. AliPay and AliPayBlance spell out the buyer path instead of
 * using Server, so they do not follow a change to Server.
 */
package com.velritec.milk.utils;

/* **********************************************
 * @Usage    : WebAPI Service 地址 
 *********************************************** */ 
public class URLCollection {
	
	/**
	 * HOMELINK is read from the "milk.HOMELINK" system property when the class loads, with a
	 * built-in fallback. A different host must therefore be set before anything touches this
	 * class. Server starts and ends with a slash, so page names are appended directly: Login
	 * becomes HOMELINK + "/milk/buyer/login.html".
	 */
	public static String HOMELINK = System.getProperty("milk.HOMELINK", "http://203.0.113.10:8088"), Server = "/milk/buyer/";
	
	/**
	 * XMPPLink is a fixed string that does not follow the milk.HOMELINK property, so pointing
	 * HOMELINK elsewhere leaves it unchanged.
	 */
	public static String XMPPLink = "http://203.0.113.10";
	
	//	============================<注册>================================	
	/** 登录 */
	public static String Login = HOMELINK + Server + "login.html";
	/** 发送验证码 */
	public static String SendCode = HOMELINK + Server + "sms.html";
	/** 检验验证码 */
	public static String CheckCode = HOMELINK + Server + "code.html";
	/** 注册 */
	public static String Regist = HOMELINK + Server + "register.html";
	/**  找回密码*/
	public static String PwGetBack = HOMELINK + Server + "password/get.html";
	/**  提交密码*/
	public static String EditPassWord = HOMELINK + Server + "password/reset.html";
	/**  上传用户头像*/
	public static String UpLoadUserImg = HOMELINK + Server + "user/headimgurl/save.html";
	/**   更新用户信息 昵称，真实姓名, 个性签名*/
	public static String UpdateUserInfo = HOMELINK + Server + "user/save.html";
	
	
	//	=======================<商品/商店列表>============================	
	//
	////返回首页 的商品和商店数据	
	public static String Homepage = HOMELINK + Server + "index/simple.html";	
	/** 获取    商品详情*/	
	public static String GoodsDetail = HOMELINK + Server + "product/info.html";	
	/**  获取    商店详情*/	
	public static String StoreDetail = HOMELINK + Server + "store/simple.html";	
	/**  	 获取    商品的商店列表*/	
	public static String StoreProductList = HOMELINK + Server + "store/product.html";	
	/**  获取     商店信息*/
	public static String StoreInfo = HOMELINK + Server + "store/info.html";	
	/** 收藏商店*/
	public static String CollectStore = HOMELINK + Server + "store/collect.html";
	/**  商店取消收藏*/
	public static String DelCollectStore = HOMELINK + Server + "store/collect/del.html";
	/**	 收藏商品 */
	public static String CollectGoods = HOMELINK + Server + "product/collect.html";
	/** 商品取消收藏*/
	public static String DelCollectGoods = HOMELINK + Server + "product/collect/del.html";
	
	
	
	
	
	
	
	
	//	=================<购物车==========>==========================	
	/**  添加商品进购物车 */
	public static String AddGoods =HOMELINK + Server + "cart/add.html";
	/**  	  更新购物车 商品数量*/
	public static String UpdateCartNum =HOMELINK + Server + "cart/update.html";
	/** 	 删除购物车商品*/
	public static String DeleteCart=HOMELINK + Server + "cart/delete.html";
	/**  	 获取   我的购物车 数据*/
	public static String CartList = HOMELINK + Server + "cart/list/simple.html";
	//	--------------------<已买到的商品 >---------------
	/** 	  获取已经买到的商品, 包括评论,店家信息*/
	public static String Buyed=HOMELINK + Server + "buyed.html";
	
	
	
	
	
	
	
	
	
	
	
	
	//	--------------------<地  址 >---------------
	/** 保存地址*/
	public static String SaveMyAddress=HOMELINK + Server +"address/save.html";
	/** 获取全部 可用地址*/
	public static String MyAddressList=HOMELINK + Server + "address/list/all.html";
	/** 删除地址*/
	public static String DelAddress=HOMELINK + Server +"address/del.html";
	/** 校验地址是否存在*/
	public static String CheckAddress=HOMELINK + Server +"express/check.html";
	
	
	
	
	
	
	
	
	//	--------------------<提交订单,修改 ,取消,状态 >---------------
	/** 	     提交订单  */
	public static String UP_Order = HOMELINK + Server + "order/save.html";
	/**  	 获取我的订单列表 */
	public static String	OrderList = HOMELINK + Server + "order/list.html";
	/** 	 取消订单 */
	public static String	CancelOrder = HOMELINK + Server + "order/cancel.html";
	/** 提醒发货 */
	public static String	RemindOrder = HOMELINK + Server + "order/remind.html";	
	/**  	 修改订单为已自提*/
	public static String	SinceOrder = HOMELINK + Server + "order/since.html";
	/**  	 修改订单为已收货*/
	public static String 	ReceiptOrder = HOMELINK + Server + "order/receipt.html";
	/**  	删除订单*/
	public static String	DeleteOrder = HOMELINK + Server + "order/delete.html";	
	/** 获取订单详情*/	
	public static String	OrderInfo = HOMELINK + Server + "order/info/format.html";
	/**查询附近商店列表 */
	public static String	NearStoreList = HOMELINK + Server + "store/list.html";
	/** 确定付款方式*/
	public static String	BalanceOfPay = HOMELINK + Server + "pay.html";
	/** 阿里支付*/
	public static String	AliPay = HOMELINK + "/milk/buyer/alipay.html"  ;
	/** 余额支付*/
	public static String	AliPayBlance = HOMELINK + "/milk/buyer/alipay/balance.html"  ;
	
	
	
	
	
	
	
	//	--------------------<获取热门品牌>---------------	
	/** 获取热门品牌*/
	public static String	Hot_Brand = HOMELINK + Server + "brand/hot.html";
	/** 获取品牌列表*/
	public static String	BrandList = HOMELINK + Server + "brand.html";
	
	
	
	//	--------------------<搜索 /我的品牌>---------------	
	/** 获取附近商场,并搜索*/
	public static String	SearchStoreList = HOMELINK + Server + "store/list/simple.html";
	/** 获取 商品列表 包括商品,等并搜索*/
	public static String	SearchProductList = HOMELINK + Server + "product/list/simple.html";
	/** 获取 收藏 的商店列表*/
	public static String	MyCollectionStoreList = HOMELINK + Server + "store/collect/list/simple.html";
	/** 获取 收藏 的商品列表*/
	public static String	MyCollectionProductList = HOMELINK + Server + "product/collect/list/simple.html";
	/**  获取我的预算表 */
	public static String	BudgetList = HOMELINK + Server + "bills.html";	
	/** 查询余额*/
	public static String Balance = HOMELINK + Server + "balance.html";
	/**  添加余额*/
	public static String BalanceAdd = HOMELINK + Server + "balance/add.html";	
	/**  检查更新*/
	public static String	CheckVer = HOMELINK + Server + "version.html";	
	/** 意见反馈 */
	public static String	FeedBack = HOMELINK + Server + "user/feedback.html";	
	/**  校验订单*/
	public static String CheckOrder = HOMELINK + Server + "order/check.html";
    /** 获取  银联订单号*/
    public static String UnionPay = HOMELINK + Server + "unionpay/getOrderNo.html";
    /** 添加 银联  余额*/
    public static String UnionPayAdd = HOMELINK + Server + "unionpay/add.html";
    
	
	
	
	
	
	
}
