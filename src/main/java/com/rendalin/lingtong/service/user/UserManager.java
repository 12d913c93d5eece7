/*
 * Owns the current user and the per-account database that the service hub uses. Login paths set
 * the user first and then open a database. restoreUser reopens the database for the username kept
 * in preferences. sync pulls bindings, profile and portrait over the hub's router and writes
 * everything back with saveUserInfo. Most methods dereference userInfo, so a user must be set
 * before calling them.
 */
package com.rendalin.lingtong.service.user;

import android.text.TextUtils;

import com.rendalin.lingtong.App;
import com.rendalin.lingtong.PrefUtils;
import com.rendalin.lingtong.database.DatabaseHelper;
import com.rendalin.lingtong.database.TermBindTable;
import com.rendalin.lingtong.database.UserInfoTable;
import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.model.UserState;
import com.rendalin.lingtong.net.model.UserStateList;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.packet2.DescribedStatusRecord;
import com.rendalin.lingtong.net.packet2.EmptyMessage;
import com.rendalin.lingtong.net.packet2.ItemRefMessage;
import com.rendalin.lingtong.net.packet2.PingMessage;
import com.rendalin.lingtong.net.packet2.ReflectiveMessage;
import com.rendalin.lingtong.net.packet2.ShortCodeRecord;
import com.rendalin.lingtong.net.packet2.TargetMessage;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.service.event.UserStateUpdateEvent;
import com.rendalin.lingtong.util.FileUtils;
import com.rendalin.lingtong.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserManager {
	public final static String ACCOUNT_DIR = "account";
	public final static String PORTRAIT_FILE = "portrait.jpg";
	/**
	 * Null until a login path, restoreUser or setUserInfo runs.
	 */
	private UserInfo userInfo;
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo info) {
		this.userInfo = info;
	}
	
	/**
	 * Built from the current account, so a user must be set first.
	 */
	private File getAccountDir() {
		return FileUtils.getFilesDirectory(ACCOUNT_DIR + File.pathSeparator + getUserInfo().getAccount());
	}

	public boolean createAccount(String username, String password) {
		UserInfo user = new UserInfo();
		user.setAccount(username);
		user.setPassword(password);
		// The user is set before the database opens, and the database is named after the account.
		// Always returns true.
		setUserInfo(user);
		openDatabase(getUserInfo().getAccount());
		
		return true;
	}
	
	private void openDatabase(String name) {
		ServiceHub hub = ServiceHub.getInstance();
		DatabaseHelper helper = new DatabaseHelper(App.getAppContext(), name);
		hub.setDatabase(helper);
	}
	
	public boolean loginAnonymous() {
	    UserInfo user = new UserInfo();
		String randomAccount = generateRandomAccount();
		user.setAccount(randomAccount);
		setUserInfo(user);
		// Each anonymous session gets a random account but the same database, named "anonymous".
		openDatabase("anonymous");
		
		return true;
	}
	
	/**
	 * Builds 11 decimal digits, each from 0 to 9, and leading zeros are kept. For example:
	 * "04719382651".
	 */
	public static String generateRandomAccount() {
		Random random = new Random();
		StringBuffer account = new StringBuffer();
		for (int i=0; i<11; i++) {
			char ch = (char) ('0' + random.nextInt(10));
			account.append(ch);
		}
		
		return account.toString();
	}
	
	/**
	 * Replaces the user with an empty UserInfo rather than null, and leaves the hub's database as
	 * it is.
	 */
	public boolean clearUserInfo() {
		setUserInfo(new UserInfo());
		return true;
	}
	
	public String getSavedUsername() {
		return PrefUtils.getUsername();
	}
	
	public void saveUsername(String name) {
		PrefUtils.setUsername(name);
	}
	
	/**
	 * Stores null, which restoreUser treats as nothing saved.
	 */
	public void clearSavedUsername() {
		saveUsername(null);
	}

	public boolean restoreUser() {
		boolean succeed = false;
		ServiceHub hub = ServiceHub.getInstance();
		String userName = getSavedUsername();
		// Opens the database named after the saved username, then looks that user up inside it.
		if (!TextUtils.isEmpty(userName)) {
			DatabaseHelper helper = new DatabaseHelper(App.getAppContext(), userName);
			UserInfoTable userDao = helper.getUserInfoTable();
			UserInfo info = userDao.findUser(userName);
			// Only a found user replaces the hub's database and the current user. The portrait
			// path is set without checking that the file exists.
			if (info != null) {
				hub.setDatabase(helper);
				TermBindTable table = helper.getTermBindTable();
				List<UserState> states = table.getAllTerms();
				info.setBindList(states);
				setUserInfo(info);
				updatePortraitFile();
				succeed = true;
			} else {
				// When the user is missing, the helper is closed and the current state is left
				// untouched.
				helper.close();
			}
		}
		
		return succeed;
	}
	
	public boolean saveUserInfo() {
		saveUsername(userInfo.getAccount());

		ServiceHub hub = ServiceHub.getInstance();
		DatabaseHelper helper = hub.getDatabase();
		UserInfoTable userDao = helper.getUserInfoTable();
		// Deleting before inserting replaces the stored row for this user.
		userDao.deleteUser(userInfo);
		userDao.insertUser(userInfo);
		TermBindTable termDao = helper.getTermBindTable();
		// Clearing the terms first means the table ends up holding exactly the current bind list.
		termDao.clearTerms();
		termDao.saveTerms(userInfo.getBindList());
		return true;
	}
	
	/**
	 * Fetches bindings, profile and portrait from the server and saves the user.
	 */
	public void sync() {
		// The fetch results are ignored. saveUserInfo runs even when the refresh or the portrait
		// download fails, and stores whatever userInfo holds at that point.
		fetchBindList();
		refreshUserInfo();
		downloadPortrait();
		saveUserInfo();
	}
	
	public boolean fetchBindList() {
		ServiceHub hub = ServiceHub.getInstance();
		MessageRouter router = hub.getEventBus();
		EmptyMessage req = new EmptyMessage();
		ReflectiveMessage rsp = router.sendRequest(req);
		
		List<UserState> bindList = null;
		// Any other reply, including null, leaves bindList null, and it then becomes an empty
		// list.
		if (rsp instanceof ItemRefMessage) {
			ItemRefMessage states = (ItemRefMessage) rsp;
			UserStateList list = states.getItem();
			if (list != null && list.getStates() != null) {
				bindList = list.getStates();
			}
		} else {
			Logger.info("Wait BindListRsp, buf receive:%s", String.valueOf(rsp));
		}
		
		if (bindList == null) {
			bindList = new ArrayList<UserState>();
		}
		userInfo.setBindList(bindList);
		// The update event is dispatched on every path, so the method always returns true.
		hub.dispatchEvent(new UserStateUpdateEvent(hub.getUserState(), hub.getLoginSession(), true));
		
		return true;
	}
	
	public boolean refreshUserInfo() {
		ServiceHub hub = ServiceHub.getInstance();
		MessageRouter router = hub.getEventBus();
		PingMessage req = new PingMessage();
		Packet rsp = router.sendRequest(req);
		// On any other reply the user's fields are untouched and the result is false. For example,
		// priority 2 gives FEMALE and any unknown value gives SECRET.
		if (rsp instanceof DescribedStatusRecord) {
			DescribedStatusRecord info = (DescribedStatusRecord) rsp;
			userInfo.setNickname(info.getDescription());
			// priority carries the gender code, level 1 means push messages are received, count3 1
			// means live invitations are received, and timestamp holds the user id.
			userInfo.setGender(Gender.fromByteCode(info.getPriority()));
			userInfo.setRecvPushMessage(info.getLevel() == 1);
			userInfo.setRecvLiveInvitation(info.getCount3() == 1);
			userInfo.setUserId(info.getTimestamp());
			
			return true;
		}
		
		return false;
	}

	public boolean downloadPortrait() {
		MessageRouter router = ServiceHub.getInstance().getEventBus();
		ShortCodeRecord req = new ShortCodeRecord();
		// The request is keyed by the account, and the reply is saved as portrait.jpg in the
		// account directory.
		req.setCode(getUserInfo().getAccount());
		ReflectiveMessage rsp = router.sendRequest(req);
		if (rsp instanceof TargetMessage) {
			TargetMessage targetMsg = (TargetMessage) rsp;
			BinaryBlock portrait = targetMsg.getTarget();
			File file = new File(getAccountDir(), PORTRAIT_FILE);
			boolean succeed = FileUtils.saveBinaryBlock(file, portrait);
			// The portrait path changes only when the save succeeds.
			if (succeed) {
				userInfo.setPortraitFile(file);
			}
			
			return succeed;
		}
		
		return false;
	}
	
	/**
	 * Sets the path to the account's portrait.jpg without checking whether the file exists. Always
	 * returns true.
	 */
	private boolean updatePortraitFile() {
		File file = new File(getAccountDir(), PORTRAIT_FILE);
		userInfo.setPortraitFile(file);
		return true;
	}

	/**
	 * Writes the file, and userInfo's portrait path points at it.
	 */
	public boolean savePortrait(BinaryBlock portrait) {
		File file = new File(getAccountDir(), PORTRAIT_FILE);
		// The path is set before the write and is kept even when saveBinaryBlock returns false.
		updatePortraitFile();
		return FileUtils.saveBinaryBlock(file, portrait);
	}
}
