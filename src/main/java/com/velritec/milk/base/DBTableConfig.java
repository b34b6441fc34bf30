/*
 * Declares the SQLite schema for the local cache: a name constant for each table, plus one create
 * statement and one drop statement per table. CreateTableConfig sets the database name and version
 * on DBTools. It then gathers all create statements into one list and all drop statements into
 * another, in the same order, so entry i of each list refers to the same table. Both lists are
 * stored in DBTools' static fields. Every statement uses if not exists or if exists, so creating a
 * table twice or dropping a missing one is not an error.
 */
package com.velritec.milk.base;

import com.velritec.utils.DBTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库建表类
 */
public class DBTableConfig {

	/**
	 * Table names are public and are spliced into the SQL below, so renaming one here changes the
	 * name the statements create and drop, and any code querying the old name no longer finds the
	 * table.
	 */
	public static final String TABLE_FRIEND = "t_friend";//----------------------------- 好友  list调取
	public static final String TABLE_COUNTRY = "t_country";//---------------------------- 国家  list调取
	public static final String TABLE_CITY = "t_city";//---------------------------------- 城市  list调取
	public static final String TABLE_CHILD = "t_child";//-------------------------------- 区县  list调取
	public static final String TABLE_CONTACTS = "t_contacts";//-------------------------- 本地联系人  List调取
	public static final String TABLE_TYPE = "t_type";//---------------------------------- 分类 List调取
	public static final String TABLE_AFFAIR = "t_affair";//------------------------------ 资讯 List调取
	public static final String TABLE_PRODUCT = "t_product";//---------------------------- 推荐 list调取
	public static final String TABLE_IMAGEINFO = "t_imageinfo";//------------------------ 图片 list调取
	public static final String TABLE_INFORMATIONAD = "t_informationad";//---------------- 资讯广告 list调取
	public static final String TABLE_MAINPRODUCT = "t_mainproduct";//-------------------- 主页商品 list调取
	public static final String TABLE_IDO = "t_ido";//------------------------------------ 腾讯 ido
	public static final String TABLE_TOKEN = "t_token";//-------------------------------- 腾讯 token
	public static final String TABLE_SINA_TOKEN = "t_sina_token";//----------------------新浪 token
	public static final String TABLE_SINA_IDO = "t_sina_ido";//--------------------------新浪 ido
	public static final String TABLE_MESSAGE = "t_message";//----------------------------消息
	public static final String TABLE_PRIVATE_LETTER = "t_private_letter";//--------------私信
	public static final String TABLE_CHATRECORD = "t_chatrecord";//----------------------聊天记录
	public static final String TABLE_BIND_ACCOUT = "t_bind_accout";//--------------------绑定账号信息
	public static final String TABLE_BEAUTY_SHARE = "t_beauty_share";//------------------分享幻灯片链接


	//t_friend 表  //------------------------------------------------ 好友 adaper
	private static final String CreateTable_FRIEND = "create table if not exists " +
			TABLE_FRIEND +
			"(id integer primary key autoincrement, " +
			" name text, " +//				   姓名
			" pinyin text)";//				   汉语拼音
	/**
	 * The create statement above makes id itself the autoincrement primary key, while most other
	 * tables add a surrogate _id and keep id as a plain text column.
	 */
	private static final String DropTable_FRIEND = "drop table if exists "+TABLE_FRIEND;//------删除表

	//t_country 表 //----------------------------- 国家 adaper
	private static final String CreateTable_COUNTRY = "create table if not exists " +
			TABLE_COUNTRY +
			"(_id integer primary key autoincrement, " +
			"id text," +//					国家id
			"name text, " +//				   名称
			" code text)";//				   代码
	/**
	 * Here id is a text column beside the integer _id key, so the same id value can appear in
	 * several rows; nothing in the schema makes it unique.
	 */
	private static final String DropTable_COUNTRY = "drop table if exists "+TABLE_COUNTRY;



	//t_city 表 //------------------------------- 城市 adaper
	private static final String CreateTable_CITY = "create table if not exists " +
			TABLE_CITY +
			"(_id integer primary key autoincrement, " +
			"id text, " +//					城市id
			"name text, " +//				   名称
			" country_id text)";//				   国家id
	/**
	 * country_id holds a country's id as text; no foreign key is declared, so SQLite does not
	 * check that the matching country row exists.
	 */
	private static final String DropTable_CITY = "drop table if exists "+TABLE_CITY;



	//t_child 表 //-------------------------------- 区县 adaper
	private static final String CreateTable_CHILD = "create table if not exists " +
			TABLE_CHILD +
			"(_id integer primary key autoincrement, " +
			"id text, " +//					区县id
			"name text, " +//				   名称
			" city_id text)";//				   城市id
	/**
	 * city_id links a district to a city the same way, by text value with no foreign key.
	 */
	private static final String DropTable_CHILD = "drop table if exists "+TABLE_CHILD;



	//t_contacts 表 //----------------------------------- 本地联系人 adaper
	private static final String CreateTable_CONTACTS = "create table if not exists " +
			TABLE_CONTACTS +
			"(_id integer primary key autoincrement," +
			"id text, " +//					编号
			"name text, " +//				   姓名
			"phone text, " +//				   号码
			"pinyin text, " +//				   姓名拼音
			"attstatus text," +
			"status text)";
	/**
	 * attstatus and status have no default, so rows inserted without them hold NULL in those
	 * columns.
	 */
	private static final String DropTable_CONTACTS = "drop table if exists "+TABLE_CONTACTS;



	//t_type 表 //--------------------- ----------------- 分类 adaper
	private static final String CreateTable_TYPE = "create table if not exists " +
			TABLE_TYPE +
			"(_id integer primary key autoincrement, " +
			"title text, " +//				    标题
			"content text, " +//				    内容
			"pid text, " +//					    父id
			"id text)";//					    代号
	/**
	 * pid holds a parent id as text, so categories form a tree by value only; the schema does not
	 * stop a row from naming itself or a missing parent.
	 */
	private static final String DropTable_TYPE = "drop table if exists "+TABLE_TYPE;



	//t_affair 表 //-------------------------------- 资讯 adaper
	private static final String CreateTable_AFFAIR = "create table if not exists " +
			TABLE_AFFAIR +
			"(id text, " +//					标题编号
			"title text, " +//				    标题
			" content text, " +//				    内容
			" reviewnum text, " +//				    评论数
			" sallimg text, " +//				    展示图片
			" crtime text)";//				    创建时间
	/**
	 * This table declares no primary key, so SQLite's implicit rowid is the only key and rows with
	 * the same id can be inserted more than once. crtime is text, so ordering by it compares
	 * strings.
	 */
	private static final String DropTable_AFFAIR = "drop table if exists "+TABLE_AFFAIR;



	//t_product 表 //-------------------------------- 推荐 adaper
	private static final String CreateTable_PRODUCT = "create table if not exists " +
			TABLE_PRODUCT +
			"(id text, " +//					编号
			"title text, " +//				    标题
			" content text, " +//				    内容
			" reviewnum text, " +//				    评论数
			" sallimg text, " +//				    展示图片
			" crtime text)";//				    创建时间
	/**
	 * Same columns, types and order as t_affair, so rows from either table can be read with one
	 * column mapping.
	 */
	private static final String DropTable_PRODUCT = "drop table if exists "+TABLE_PRODUCT;


	//t_imageinfo 表 //-------------------------------- 图片 adaper
	private static final String CreateTable_IMAGEINFO = "create table if not exists " +
			TABLE_IMAGEINFO +
			"(id text, " +//					编号
			"title text, " +//				    标题
			" bigimg text, " +//				    大图
			" width text, " +//				    宽度
			" height text, " +//				    高度
			" crtime text, " +//				    创建时间
			" smallimg text)";//				    小图
	/**
	 * width and height are text columns, so numeric use needs parsing, and sorting by them follows
	 * string order, where "100" comes before "90".
	 */
	private static final String DropTable_IMAGEINFO = "drop table if exists "+TABLE_IMAGEINFO;



	//t_informationad 表 //-------------------------------- 资讯广告 adaper
	private static final String CreateTable_INFORMATIONAD = "create table if not exists " +
			TABLE_INFORMATIONAD +
			"(id text, " +//					编号
			"title text, " +//				   标题
			" type text, " +//				    类型
			" url text)";//				    图片地址
	/**
	 * No primary key here either, so duplicate rows are possible; url is the only address column.
	 */
	private static final String DropTable_INFORMATIONAD = "drop table if exists "+TABLE_INFORMATIONAD;



	//t_mainproduct 表 //-------------------------------- 主页商品 adaper
	private static final String CreateTable_MAINPRODUCT = "create table if not exists " +
			TABLE_MAINPRODUCT +
			"(userid text, " +//			       用户编号
			"username text, " +//				   姓名
			" userpicture text, " +//				   图片
			" id text, " +//				  商品编号
			" title text, " +//				   标题
			" price text, " +//				    价格
			" content text, " +//				    内容
			" crtime text, " +//				    发表时间
			" forwardnum text, " +//				    转发数
			" forwardusername text, " +//			 转发人
			" forwarduserid text, " +//				  转发人编号
			" forwardid text, " +//				   转发商品编号
			" reviewnum text, " +//				    评论数
			" distance text, " +//				   距离
			" collected text, " +//				   是否收藏
			" photoUrls text, " +//				原图
			" forwardcontent text, " +//			转发内容
			" isforward text, " +
			" photoThumburls text, " +
			" typeid text)";
	/**
	 * The widest table, with twenty columns, all text and no primary key. Flags such as collected
	 * and isforward and numbers such as price and reviewnum are text, so queries compare them as
	 * strings.
	 */
	private static final String DropTable_MAINPRODUCT = "drop table if exists "+TABLE_MAINPRODUCT;



	//t_ido 表 //------------------------------------ 腾讯 ido
	private static final String CreateTable_IDO = "create table if not exists " +
			TABLE_IDO +
			"( _id integer primary key autoincrement, " +
			"id int, " +//		         	数据库id
			"userid int, " +//             	好友id
			"openid int, " +
			"idolnum int, " +
			"name text, " +
			" nick text, " +
			" head text, " +//            	头像
			" https_head text, " +//      	头像
			" status text, " +//         	关注状态
			" attstatus text )";
	/**
	 * id, userid, openid and idolnum are declared int, unlike the text ids in most other tables,
	 * so SQLite gives them integer affinity and they compare as numbers.
	 */
	private static final String DropTable_IDO = "drop table if exists "+TABLE_IDO;



	//t_token 表 //-------------------------------- 腾讯 token
	private static final String CreateTable_TOKEN = "create table if not exists " +
			TABLE_TOKEN +
			"( _id integer primary key autoincrement, " +
			"id int, " +//               腾讯id
			"access_token text, " +//      腾讯access_token
			"expires_in text, " +//      	失效时间
			"open_id text, " +//        	腾讯open_Id
			" refresh_token text, " +//       腾讯refresh_Token
			" open_key text)";//          	腾讯open_key
	/**
	 * expires_in is stored as text, so any expiry check must parse it first.
	 */
	private static final String DropTable_TOKEN = "drop table if exists "+TABLE_TOKEN;



	//t_sina_token 表 //-------------------------------- 新浪 token
	private static final String CreateTable_SINA_TOKEN = "create table if not exists " +
			TABLE_SINA_TOKEN +
			"( _id integer primary key autoincrement, " +
			"uid int, " +
			"_weibo_appPackage text, " +//   新浪APP包
			"remind_in text, " +
			"userName text, " +//            	用户昵称
			" expires_in text, " +//          	Token保存的时间
			" access_token text, " +//        	Token
			" _weibo_transaction text)";
	/**
	 * uid is declared int, while remind_in and expires_in are text like the token itself.
	 */
	private static final String DropTable_SINA_TOKEN = "drop table if exists "+TABLE_SINA_TOKEN;



	//t_sina_ido 表 //--------------------------------新浪 ido
	private static final String CreateTable_SINA_IDO = "create table if not exists " +
			TABLE_SINA_IDO +
			"( _id integer primary key autoincrement, " +
			"id int, " +//             数据库ID
			"userid int, " +//          好友ID
			"idstr text, " +//          新浪微博id
			"screen_name text, " +//    微博昵称
			"name text, " +//           微博姓名
			" province text, " +//       省份ID
			" city text, " +//           城市ID
			" location text, " +//       城市名
			" domain text, " +
			" description text, " +
			" avatar_large text, " +//   头像
			" follow_me text, " +//      关注状态
			"status text, " +
			" attstatus text )";
	/**
	 * idstr keeps the platform id as text next to the int id and userid columns; province and city
	 * are text ids, and location holds the readable city name.
	 */
	private static final String DropTable_SINA_IDO = "drop table if exists "+TABLE_SINA_IDO;



	//t_message 表 //-------------------------------- 消息
	private static final String CreateTable_MESSAGE = "create table if not exists " +
			TABLE_MESSAGE +
			"(_id integer primary key autoincrement, " +
			"id text, " +//					标题编号
			" userid text, " +//				    userid
			" type text, " +//				    类型
			" iid text, " +//				   产品

			" fansid text, " +//				  产品所有人id,用户判断点击头像跳转
			" auditstate text, " +//			   审核状态
			" crtime text, " +//				    发表时间

			" content text, " +//				    内容
			"attstatus text, " +
			"recommendid text, " +//			   被推荐id

            "reviewid text, " +//			   评论id
			"picture text, " +//			   图片
            "username text, " +//               用户名

			"review text, " +//               评论
			"read integer)";//               是否已读
	/**
	 * read is declared integer, while every other column except _id is text.
	 */
	private static final String DropTable_MESSAGE = "drop table if exists "+TABLE_MESSAGE;



	//t_private_letter 表 //-------------------------------- 我的私信
	private static final String CreateTable_PRIVATE_LETTER = "create table if not exists " +
			TABLE_PRIVATE_LETTER +
			"(_id integer primary key autoincrement, " +
			"id text, " +//					编号
			" userid text, " +//				    用户id
			" username text, " +//			    用户名
			" content text, " +//				    内容
			"crtiem text, " +//			  		时间
			"userPhoto text, " +//				    用户头像
			"fromId text, " +//					发信id
			"toId text, " +//					收信id
			"read integer)";
	/**
	 * The time column is spelled crtiem in this statement, so inserts and queries on
	 * t_private_letter must use that spelling, not the crtime used by other tables.
	 */
	private static final String DropTable_PRIVATE_LETTER = "drop table if exists "+TABLE_PRIVATE_LETTER;


	//t_chatrecord 表 //-------------------------------- 聊天记录
	private static final String CreateTable_CHATRECORD = "create table if not exists " +
			TABLE_CHATRECORD +
			"( _id integer primary key autoincrement, " +
			"id text, " +//					编号
			" userid text, " +//					用户id
			" target text, " +//				    目标用户id
			" username text, " +//				    用户名
			"targetname text, " +//				    目标用户名
			"picture text, " +//				    用户头像
			"content text, " +//				    内容
			"crtime text, " +//			  		发表时间
			"type text, " +//				    类型
			"isread text)";//				    是否已读
	/**
	 * isread is text here, unlike the integer read column in t_message and t_private_letter, so a
	 * read check is written differently per table.
	 */
	private static final String DropTable_CHATRECORD = "drop table if exists "+TABLE_CHATRECORD;



	//t_bind_accout 表 //-------------------------------- 绑定账号信息
	private static final String CreateTable_BIND_ACCOUT = "create table if not exists " +
			TABLE_BIND_ACCOUT +
			"(_id integer primary key autoincrement, " +
			"id text, " +//					编号
			" phone text, " +//				    手机号码
			" system_message text, " +
			" chat_message text, " +
            " sina text, " +
			" tencent text) ";
	/**
	 * system_message, chat_message, sina and tencent are all text columns with no defaults.
	 */
	private static final String DropTable_BIND_ACCOUT = "drop table if exists "+TABLE_BIND_ACCOUT;



	//t_beauty_share 表 //-------------------------------- 分享幻灯片链接
	private static final String CreateTable_BEAUTY_SHARE = "create table if not exists " +
			TABLE_BEAUTY_SHARE +
			"( _id integer primary key autoincrement, " +
			"userid text, " +//					用户id
			" sid text, " +//				    分组唯一id
			" current text, " +//				   当前播放图片
			" urls text )";//				    图片列表
	/**
	 * urls is a single text column, so a whole image list is stored as one string per row, with
	 * current beside it.
	 */
	private static final String DropTable_BEAUTY_SHARE = "drop table if exists "+TABLE_BEAUTY_SHARE;


	/**
	 * 创建表
	 */
	public static void CreateTableConfig() {
		// These values are independent of Constant.dbName and Constant.dbVersion; DBTools receives
		// only what is set here.
		String DATABASE_NAME = "World.db";
		int DATABASE_VERSION = 12;
		// DBTools fields are static, so these values hold for the whole process until something
		// assigns them again.
		DBTools.DATABASE_NAME = DATABASE_NAME;
		DBTools.DATABASE_VERSION = DATABASE_VERSION;
		// Both lists are created fresh on each call, so calling the method again replaces the
		// earlier lists rather than adding duplicate statements.
		List<String> CreateTableList = new ArrayList<String>();
		List<String> DropTableList = new ArrayList<String>();

		// Each create is added together with its matching drop, so both lists keep the same order
		// and length, twenty entries after the last pair; a new table needs both statements added
		// at the same point.
		CreateTableList.add(CreateTable_FRIEND);
		DropTableList.add(DropTable_FRIEND);

		CreateTableList.add(CreateTable_COUNTRY);
		DropTableList.add(DropTable_COUNTRY);

		CreateTableList.add(CreateTable_CITY);
		DropTableList.add(DropTable_CITY);

		CreateTableList.add(CreateTable_CHILD);
		DropTableList.add(DropTable_CHILD);

		CreateTableList.add(CreateTable_CONTACTS);
		DropTableList.add(DropTable_CONTACTS);

		CreateTableList.add(CreateTable_TYPE);
		DropTableList.add(DropTable_TYPE);

		CreateTableList.add(CreateTable_AFFAIR);
		DropTableList.add(DropTable_AFFAIR);
		

		CreateTableList.add(CreateTable_PRODUCT);
		DropTableList.add(DropTable_PRODUCT);
		


		CreateTableList.add(CreateTable_IMAGEINFO);
		DropTableList.add(DropTable_IMAGEINFO);
		

		CreateTableList.add(CreateTable_INFORMATIONAD);
		DropTableList.add(DropTable_INFORMATIONAD);
		

		CreateTableList.add(CreateTable_MAINPRODUCT);
		DropTableList.add(DropTable_MAINPRODUCT);
		

		CreateTableList.add(CreateTable_IDO);
		DropTableList.add(DropTable_IDO);
		

		CreateTableList.add(CreateTable_TOKEN);
		DropTableList.add(DropTable_TOKEN);
		

		CreateTableList.add(CreateTable_SINA_TOKEN);
		DropTableList.add(DropTable_SINA_TOKEN);
		

		CreateTableList.add(CreateTable_SINA_IDO);
		DropTableList.add(DropTable_SINA_IDO);
		

		CreateTableList.add(CreateTable_MESSAGE);
		DropTableList.add(DropTable_MESSAGE);
		

		CreateTableList.add(CreateTable_PRIVATE_LETTER);
		DropTableList.add(DropTable_PRIVATE_LETTER);
		

		CreateTableList.add(CreateTable_CHATRECORD);
		DropTableList.add(DropTable_CHATRECORD);
		

		CreateTableList.add(CreateTable_BIND_ACCOUT);
		DropTableList.add(DropTable_BIND_ACCOUT);
		

		CreateTableList.add(CreateTable_BEAUTY_SHARE);
		DropTableList.add(DropTable_BEAUTY_SHARE);
		

		// The lists are assigned only after every entry is added, so the DBTools fields never hold
		// a partly filled list from this method.
		DBTools.CreateTableSql = CreateTableList;
		DBTools.DropTableSql = DropTableList;
	}

}
