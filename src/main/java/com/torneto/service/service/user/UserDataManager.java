/*
 * Keeps the current UserData in memory and moves it between a per-user database helper, the stored
 * current user name in SDKSPManager, and the server. Creating a real or anonymous account, or
 * loading from cache, installs an MplanetDBOpenHelper on the Service singleton, and saveToCache
 * then writes through that helper, so one of those must run first. Server refreshes replace the
 * bind list, text fields or head portrait on the held UserData, and a successful bind-list refresh
 * emits a UserStateUpdateEvent. Most methods dereference userData, so they expect an account to
 * have been set.
 */
package com.torneto.service.service.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torneto.service.SDKInitializer;
import com.torneto.service.SDKSPManager;
import com.torneto.service.database.MplanetDBOpenHelper;
import com.torneto.service.database.TermBindListTable;
import com.torneto.service.database.UserInfoTable;
import com.torneto.service.net.ServerClient;
import com.torneto.service.net.msg.MPlanetMessage;
import com.torneto.service.net.msg.server.BindListReq;
import com.torneto.service.net.msg.server.BindListRsp;
import com.torneto.service.net.msg.server.GetHeadPortraitReq;
import com.torneto.service.net.msg.server.GetHeadPortraitRsp;
import com.torneto.service.net.msg.server.GetTextInfomationReq;
import com.torneto.service.net.msg.server.GetTextInformationRsp;
import com.torneto.service.net.msg.server.QueryBindInfoReq;
import com.torneto.service.net.msg.server.QueryBindInfoRsp;
import com.torneto.service.net.msg.server.ServerMessage;
import com.torneto.service.net.type.BindInfo;
import com.torneto.service.net.type.BindInfoNew;
import com.torneto.service.net.type.BindList;
import com.torneto.service.net.type.BindListNew;
import com.torneto.service.net.type.Jpeg;
import com.torneto.service.service.Service;
import com.torneto.service.service.event.UserStateUpdateEvent;
import com.torneto.service.util.FileUtils;
import com.torneto.service.util.Logger;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * UserData Manager
 * <p>
 * 从 SP 或服务器获得{@link UserData}
 */
public class UserDataManager {

    /**
     * File name of the cached head portrait inside the per-user directory built by getRootDir.
     */
    public static final String HEAD_FILE_NAME = "portrait.jpg";
    public static final String ROOT = "account";

    /**
     * Current account; null until setUserData or a create or load method runs, and clean replaces
     * it with an empty UserData rather than null.
     */
    private UserData userData;

    public UserDataManager() {
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Builds the per-user data directory from ROOT and the held user name, joined with
     * File.pathSeparator; fails if no UserData is held.
     */
    private File getRootDir() {
        return FileUtils.getDataDir(ROOT + File.pathSeparator + getUserData().getUserName());
    }

    /**
     * Always returns true; the database helper is opened with the given user name and installed on
     * the Service.
     */
    public boolean createRealAccount(String userName, String passwd) {
        UserData userData = new UserData();
        userData.setUserName(userName);
        userData.setPasswd(passwd);
        setUserData(userData);
        createDBOpenHelper(getUserData().getUserName());
        return true;
    }

    /**
     * Constructs a helper for the given name and installs it on the Service singleton, where
     * saveToCache later reads it.
     */
    private void createDBOpenHelper(String userName) {
        Service service = Service.getInstance();
        MplanetDBOpenHelper dbOpenHelper = new MplanetDBOpenHelper(SDKInitializer.getContext(), userName);
        service.setDbOpenHelper(dbOpenHelper);
    }

    /**
     * The held user gets a random 11-digit name, but the helper is always opened with the fixed
     * name anonymous, so every anonymous session uses that same helper name whatever user name it
     * gets.
     */
    public boolean createAnonymous() {
        UserData userData = new UserData();
        userData.setUserName(getTmpName());
        setUserData(userData);
        createDBOpenHelper("anonymous");
        return true;
    }

    /**
     * Each of the 11 characters is the digit '0' plus a random value from 0 to 9, e.g. nextInt
     * returning 7 gives 0x37, the digit 7; a new Random is created per call.
     */
    public static String getTmpName() {
        Random random = new Random();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < 11; i++) {
            buf.append((char) (random.nextInt(10) + 0x30));
        }
        return buf.toString();
    }

    /**
     * Resets to an empty UserData; the stored current user name and the Service's database helper
     * are left unchanged.
     */
    public boolean clean() {
        UserData userData = new UserData();
        setUserData(userData);
        return true;
    }

    public String getCurrentUserName() {
        return SDKSPManager.getUserName();
    }

    public void setCurrentUserName(String userName) {
        SDKSPManager.setUserName(userName);
    }

    /**
     * Stores null as the current user name.
     */
    public void delCurrentUser() {
        setCurrentUserName(null);
    }

    /**
     * Restores the account named in the stored preferences: opens its helper, and only if the user
     * row exists installs the helper on the Service, attaches the cached bind list and head
     * portrait path, and returns true; otherwise the helper is closed and false is returned.
     */
    public boolean loadFromCache() {
        boolean result = false;
        Service service = Service.getInstance();
        String userName = getCurrentUserName();
        if (!TextUtils.isEmpty(userName)) {
            MplanetDBOpenHelper dbOpenHelper = new MplanetDBOpenHelper(SDKInitializer.getContext(), userName);
            UserData userData = dbOpenHelper.getUserInfoTable().queryUserData(userName);
            if (userData != null) {
                service.setDbOpenHelper(dbOpenHelper);
                // 获取绑定列表
                List<BindInfo> bindList = dbOpenHelper.getTermBindListTable().queryBindList();
                userData.setBindList(bindList);
                setUserData(userData);
                // Sets the portrait path without checking that the file exists.
                loadHeadPortraitFromCache();
                result = true;
            } else {
                dbOpenHelper.close();
            }
        }
        return result;
    }

    /**
     * Records the user as current, then rewrites its row and the whole bind list by
     * delete-then-insert through the Service's helper; needs a helper installed and a non-null
     * userData.
     */
    public boolean saveToCache() {
        setCurrentUserName(userData.getUserName());
        MplanetDBOpenHelper dbOpenHelper = Service.getInstance().getDbOpenHelper();
        UserInfoTable userInfoTable = dbOpenHelper.getUserInfoTable();
        userInfoTable.deleteUserInfo(userData);
        userInfoTable.insertUserInfo(userData);
        TermBindListTable termBindListTable = dbOpenHelper.getTermBindListTable();
        // 删除原有的绑定列表
        termBindListTable.deleteAllBindList();
        // 存储新的绑定列表
        termBindListTable.insertBindList(userData.getBindList());
        return false;
    }

    /**
     * Tries the JSON query first, and only its success persists the result to cache; the
     * fallback's outcome is returned without saving, and because the fallback returns true on
     * every path, this method returns true whenever it completes.
     */
    public boolean updateBindListFromServer() {
        boolean isNewMethodCorrect = updateBindListFromServerWithNewMethod();
        if (!isNewMethodCorrect) {
            isNewMethodCorrect = updateBindListFromServerWithOldMethod();
        } else {
            this.saveToCache();
        }
        return isNewMethodCorrect;
    }

    private boolean updateBindListFromServerWithOldMethod() {
        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();
        BindListReq bindListReq = new BindListReq();
        ServerMessage rsp = serverClient.sendTcpMessage(bindListReq);
        List<BindInfo> bindList = null;
        // Any other response, a null list or null binds leaves an empty list, which still replaces
        // the held bind list and is announced as a state update.
        if (rsp instanceof BindListRsp) {
            BindList tmpList = ((BindListRsp) rsp).getList();
            if (tmpList != null) {
                if (tmpList.getBinds() != null) {
                    bindList = tmpList.getBinds();
                }
            }
        } else {
            Logger.log("Wait BindListRsp, buf receive:%s", String.valueOf(rsp));
        }
        if (bindList == null) {
            bindList = new ArrayList<>();
        }
        userData.setBindList(bindList);

        UserStateUpdateEvent userStateUpdateEvent = new UserStateUpdateEvent(service.getUserIdentity(),
                service.getUserData(), true);
        service.emitServiceEvent(userStateUpdateEvent);
        return true;
    }

    private boolean updateBindListFromServerWithNewMethod() {
        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();
        QueryBindInfoReq bindListReq = new QueryBindInfoReq();
        ServerMessage rsp = serverClient.sendTcpMessage(bindListReq);
        boolean result;
        // Parses the response JSON with Gson; a null result or a syntax error returns false before
        // userData is touched.
        if (rsp instanceof QueryBindInfoRsp) {
            String content = ((QueryBindInfoRsp) rsp).getJsonContent();
            Logger.log(content);
            BindListNew bindListNew = new BindListNew();
            try {
                Type type = new TypeToken<BindListNew>() {
                }.getType();
                Gson gson = new Gson();
                bindListNew = gson.fromJson(content, type);
                if (bindListNew == null) {
                    return false;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return false;
            }
            List<BindInfoNew> tmpBindList = bindListNew.getBindList();
            List<BindInfo> bindList = new ArrayList<BindInfo>();
            // A missing bind list also returns false and leaves the held list unchanged, which
            // sends the caller to the old request.
            if (tmpBindList == null) {
                result = false;
            } else {
                for (BindInfoNew bindInfoNew : tmpBindList) {
                    // Copies each new-format entry into the old BindInfo type, e.g. sn becomes the
                    // user name and ssid the wifi name, so the held and cached lists keep one
                    // shape.
                    com.torneto.service.net.type.BindInfo userBindInfo = new com.torneto.service.net.type.BindInfo();
                    userBindInfo.setUserName(bindInfoNew.getSn());
                    userBindInfo.setWifiName(bindInfoNew.getSsid());
                    userBindInfo.setUid(bindInfoNew.getUid());
                    userBindInfo.setWorkState(bindInfoNew.getState());
                    userBindInfo.setIdName(bindInfoNew.getName());
                    bindList.add(userBindInfo);
                }
                userData.setBindList(bindList);
                UserStateUpdateEvent userStateUpdateEvent = new UserStateUpdateEvent(service.getUserIdentity(),
                        service.getUserData(), true);
                service.emitServiceEvent(userStateUpdateEvent);
                result = true;
            }
        } else {
            Logger.log("Wait QueryBindInfoRsp, buf receive:%s", String.valueOf(rsp));
            result = false;
        }
        return result;
    }

    /**
     * Copies nickname, sex, notification flags and gold into the held user; a flag counts as on
     * only when its value is exactly 1, so 0 or any other value turns it off. Any other response
     * type returns false and changes nothing.
     */
    public boolean updateTextInfoFromServer() {
        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();
        MPlanetMessage rsp = serverClient.sendRequest(new GetTextInfomationReq());
        boolean result = false;
        if (rsp instanceof GetTextInformationRsp) {
            GetTextInformationRsp textInfoRsp = (GetTextInformationRsp) rsp;
            this.userData.setNickname(textInfoRsp.getNickname());
            this.userData.setSex(Sex.fromByte(textInfoRsp.getSex()));
            this.userData.setRecvPushMessage(textInfoRsp.getIsAcceptNotification() == 1);
            this.userData.setRecvLiveTelecastInvitation(textInfoRsp.getIsAcceptRemoteViewing() == 1);
            this.userData.setGoldNum(textInfoRsp.getGold());
            result = true;
        }
        return result;
    }

    /**
     * Requests the portrait for the held user name, writes the JPEG to the per-user portrait file
     * and records the path only when the write succeeds; a wrong response type returns false.
     */
    public boolean updateHeadPortraitFromServer() {
        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();
        GetHeadPortraitReq getHeadPortraitReq = new GetHeadPortraitReq();
        getHeadPortraitReq.setUserName(getUserData().getUserName());
        MPlanetMessage rsp = serverClient.sendTcpMessage(getHeadPortraitReq);
        if (!(rsp instanceof GetHeadPortraitRsp)) {
            return false;
        }
        GetHeadPortraitRsp getHeadPortraitRsp = (GetHeadPortraitRsp) rsp;
        Jpeg jpeg = getHeadPortraitRsp.getJpeg();
        File imagePath = new File(getRootDir(), HEAD_FILE_NAME);
        boolean result = FileUtils.saveJpegToFile(imagePath, jpeg);
        if (result) {
            userData.setHeadPortraitFile(imagePath);
        }
        return result;
    }

    private boolean loadHeadPortraitFromCache() {
        File imagePath = new File(getRootDir(), HEAD_FILE_NAME);
        userData.setHeadPortraitFile(imagePath);
        return true;
    }

    /**
     * Writes the given image to the same portrait path but does not update the held UserData's
     * portrait file.
     */
    public boolean saveHeadPortrait(Jpeg jpeg) {
        File imagePath = new File(getRootDir(), HEAD_FILE_NAME);
        return FileUtils.saveJpegToFile(imagePath, jpeg);
    }
}
