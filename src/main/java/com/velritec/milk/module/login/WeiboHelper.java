package com.velritec.milk.module.login;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.velritec.milk.utils.dbutils.DbUtils;
import com.velritec.milk.utils.dbutils.db.sqlite.Selector;
import com.velritec.milk.utils.dbutils.db.sqlite.WhereBuilder;
import com.velritec.milk.utils.dbutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.velritec.milk.base.Constant;
import com.velritec.milk.base.MilkApplication;
import com.velritec.milk.module.splash.PasswordInfo;
import com.velritec.utils.AESEncryptor;
import com.velritec.utils.FileUtils;
import com.velritec.utils.SharePreferenceUtil;
import com.velritec.utils.StringUtils;
import com.velritec.utils.third.ThirdAuthUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboHelper {
	/** 管理 */
	private DbUtils db;
	/** 密码 */
	private String password;
	/** 新浪是否完成 */
	boolean sinaFinish = false;
	/** 腾讯是否完成 */
	boolean tencentFinish = false;
	/** 服务器是否完成 */
	boolean accountFinish = false;
	private Context mContext;

	public WeiboHelper(Context context, String password) {
		super();
		mContext = context;
		this.password = password;
		db = DbUtils.create(mContext, Constant.dbName);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 保存账号信息、同步微博授权并加密保存密码
	 */
	public void weibo(String responseResult) {
		final SharePreferenceUtil sharedUtil = new SharePreferenceUtil(mContext, Constant.SharePreferenceFileName);
		sharedUtil.setCustomInt("id", MilkApplication.getInstance().getUserInfo().getId());

		final AccountInfo accountInfo = new AccountInfo();
		accountInfo.setPhone(MilkApplication.getInstance().getUserInfo().getPhone());
		accountInfo.setSina("");
		accountInfo.setTencentWeibo("");
		accountInfo.setUserid(MilkApplication.getInstance().getUserInfo().getId());

		// 放入数据库
		try {
			AccountInfo ifExitsInfo = db.findFirst(Selector.from(AccountInfo.class).where("_id", "=", MilkApplication.getInstance().getUserInfo()
					.getId()));
			if (ifExitsInfo == null) {
				db.saveBindingId(accountInfo);
			} else {
				ifExitsInfo.setPhone(MilkApplication.getInstance().getUserInfo().getPhone());
				ifExitsInfo.setSina("");
				ifExitsInfo.setTencentWeibo("");
				db.update(ifExitsInfo,
						WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo().getId()),
						"phone");
			}
		} catch (DbException e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject result = new JSONObject(responseResult);
			JSONObject data = result.optJSONObject("data");

			// 得到新浪
			FileUtils.deleteFile(Constant.sinaConfigPath);
			if (!data.isNull("sinaweiboCode")) {
				if (StringUtils.isEmpty(data.getString("sinaweiboCode"))) {
					LogUtils.i("---没有sina，清空");

					try {
						AccountInfo isExits = db.findFirst(Selector.from(AccountInfo.class).where("_id",
								"=", MilkApplication.getInstance().getUserInfo().getId()));
						if (isExits != null) {
							isExits.setSina("");
							db.update(isExits,
									WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo()
											.getId()), "sina");
						}
					} catch (DbException e1) {
						e1.printStackTrace();
					}

					new SinaWeibo(mContext).removeAccount();
				} else {
					ThirdAuthUtil.sinaXmlConfig(Constant.sinaConfigPath, data.getString("sinaweiboCode"));
					// 重启ShareSDK
					ShareSDK.stopSDK();
					ShareSDK.initSDK(mContext);

					SinaWeibo sinaWeibo = new SinaWeibo(mContext);
					LogUtils.i("---" + sinaWeibo.getDb().getUserName());
					LogUtils.i("----sinaWeibo.isValid()=" + sinaWeibo.isValid());
					if (sinaWeibo.isValid()) {
						sinaWeibo.listFriend(20, 0, null);

						sinaWeibo.setPlatformActionListener(new PlatformActionListener() {
							public void onError(Platform platform, int action, Throwable t) {
							}

							// 完成时触发
							public void onComplete(Platform plat, int arg0, HashMap<String, Object> arg1) {
								try {
									AccountInfo isExits = db.findFirst(Selector.from(AccountInfo.class)
											.where("_id", "=", MilkApplication.getInstance().getUserInfo()
													.getId()));

									if (isExits != null) {
										isExits.setSina(plat.getName());
										db.saveOrUpdate(isExits);
									}

									if (isExits == null) {
										AccountInfo accountInfo = new AccountInfo();
										accountInfo.setPhone(MilkApplication.getInstance().getUserInfo()
												.getPhone());
										accountInfo.setSina(plat.getDb().getUserName());
										accountInfo.setUserid(MilkApplication.getInstance().getUserInfo()
												.getId());
										db.saveBindingId(accountInfo);
									} else {
										isExits.setSina(plat.getDb().getUserName());
										db.update(isExits,
												WhereBuilder.b("_id", "=", MilkApplication.getInstance()
														.getUserInfo().getId()), "sina");
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							// 取消时触发
							public void onCancel(Platform arg0, int arg1) {
							}
						});
					}
					LogUtils.i("----sinaWeibo.isValid()=" + sinaWeibo.isValid());
				}
			}

			if (!data.isNull("qqweiboCode")) {
				FileUtils.deleteFile(Constant.tencentConfigPath);
				if (StringUtils.isEmpty(data.getString("qqweiboCode"))) {
					LogUtils.i("---没有tencent，清空");

					try {
						AccountInfo isExits = db.findFirst(Selector.from(AccountInfo.class).where("_id",
								"=", MilkApplication.getInstance().getUserInfo().getId()));
						if (isExits != null) {
							isExits.setTencentWeibo("");
							db.update(isExits,
									WhereBuilder.b("_id", "=", MilkApplication.getInstance().getUserInfo()
											.getId()), "tencentWeibo");
						}
					} catch (DbException e1) {
						e1.printStackTrace();
					}

					new TencentWeibo(mContext).removeAccount();
				} else {
					ThirdAuthUtil.tencentXmlConfig(Constant.tencentConfigPath, data.getString("qqweiboCode"));

					// 重启ShareSDK
					ShareSDK.stopSDK();
					ShareSDK.initSDK(mContext);

					TencentWeibo tencentWeibo = new TencentWeibo(mContext);
					LogUtils.i("----tencentWeibo.isValid()=" + tencentWeibo.isValid());
					LogUtils.i("----tencentWeibo.getDb().getUserName()=" + tencentWeibo.getDb().getUserName());
					if (tencentWeibo.isValid()) {
						ThirdAuthUtil.tencentXmlConfig(Constant.tencentConfigPath, tencentWeibo.getDb());

						tencentWeibo.listFriend(20, 0, null);

						tencentWeibo.setPlatformActionListener(new PlatformActionListener() {
							public void onError(Platform platform, int action, Throwable t) {
							}

							// 完成时触发
							public void onComplete(Platform tencentWeibo, int arg0,
									HashMap<String, Object> arg1) {
								LogUtils.i("------------");
								
								try {
									AccountInfo isExits = db.findFirst(Selector.from(AccountInfo.class)
											.where("_id", "=", MilkApplication.getInstance().getUserInfo()
													.getId()));
									
									if (isExits != null) {
										isExits.setTencentWeibo(tencentWeibo.getName());
										db.saveOrUpdate(isExits);
									}
									
									if (isExits == null) {
										AccountInfo accountInfo = new AccountInfo();
										accountInfo.setPhone(MilkApplication.getInstance().getUserInfo()
												.getPhone());
										accountInfo.setTencentWeibo(tencentWeibo.getDb().getUserName());
										accountInfo.setUserid(MilkApplication.getInstance().getUserInfo()
												.getId());
										db.saveBindingId(accountInfo);
									} else {
										isExits.setTencentWeibo(tencentWeibo.getDb().getUserName());
										db.update(isExits,
												WhereBuilder.b("_id", "=", MilkApplication.getInstance()
														.getUserInfo().getId()), "tencentWeibo");
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							// 取消时触发
							public void onCancel(Platform arg0, int arg1) {
							}
						});
					}
				}
			}
			
			// 密码分三段分别加密保存
			PasswordInfo passwordInfo = new PasswordInfo();
			int per = password.length()/3;
			int lengA = per;
			int lengB = per;
			int lengC = per;

			if (lengA + lengB + lengC < password.length()){
			    lengC = password.length() - lengA - lengB;
			}

			String A  = password.substring(0 , per) + "";
			String B = password.substring(per*1, per*1 + lengB ) + "";
			String C = password.substring(per*2, per*2 + lengC) + "";
			try {
				A = AESEncryptor.encrypt("65484521125", A);
				B = AESEncryptor.encrypt("65484521125", B);
				C = AESEncryptor.encrypt("65484521125", C);
				passwordInfo.setA(A);
				passwordInfo.setB(B);
				passwordInfo.setC(C);
				passwordInfo.setUserid(accountInfo.getUserid());

				PasswordInfo ifExitsInfo = db.findFirst(Selector.from(PasswordInfo.class).where("_id",
						"=", accountInfo.getUserid()));
				if (ifExitsInfo == null) {
					db.saveBindingId(passwordInfo);
				} else {
					db.delete(ifExitsInfo);
					db.saveBindingId(passwordInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			sharedUtil.setCustomInt("loginModel", 3);
			MilkApplication.getInstance().setLoginModel(3);

			LogUtils.i("-------------------登录成功，跳转-------------------");
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	OnFinishListener onFinishListener;

	public OnFinishListener getOnFinishListener() {
		return onFinishListener;
	}

	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}

	public interface OnFinishListener {
		public void onFinish();
	}

}
