package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.database.PushDao;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.entity.UserInfo;

import java.util.ArrayList;

/**
 * 推送管理器
 *
 */
public class PushManager {
	/**
	 * 插入一条消息表
	 * @param pushInfo
	 * @return true 成功 false 失败
	 */
	public static boolean addPushInfo(PushInfo pushInfo) {
		// Each user has a separate push table keyed by uid; a missing user causes
		// NullPointerException.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		PushDao dao = DBManager.getPushDao(CommUtils.getContext(),userInfo.uid);
		return dao.addPushInfo(pushInfo);
	}

	/**
	 * 获取消息列表
	 * @param offset 偏移量
	 * @param limit 获取数量
	 */
	public static ArrayList<PushInfo> getPushInfoList(int offset, int limit) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		PushDao dao = DBManager.getPushDao(CommUtils.getContext(),userInfo.uid);
		return dao.getPushInfoList(offset,limit);
	}

	/**
	 * 更新一条消息记录
	 * @param pushInfo
	 * @return true 成功 false 失败
	 */
	public static boolean updatePushInfoList(PushInfo pushInfo) {
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		PushDao dao = DBManager.getPushDao(CommUtils.getContext(),userInfo.uid);
		return dao.updatePushInfo(pushInfo);
	}
}
