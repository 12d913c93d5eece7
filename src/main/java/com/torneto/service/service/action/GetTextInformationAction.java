/*
 * Service action that asks the server for the user's text profile and copies the nickname, sex,
 * notification and remote-viewing settings and gold into a result. Any reply other than a
 * GetTextInformationRsp, null included, only marks the query as failed and leaves the other fields
 * unset.
 */
package com.torneto.service.service.action;

import com.torneto.service.net.ServerClient;
import com.torneto.service.net.msg.MPlanetMessage;
import com.torneto.service.net.msg.server.GetTextInfomationReq;
import com.torneto.service.net.msg.server.GetTextInformationRsp;
import com.torneto.service.service.ServiceAction;
import com.torneto.service.service.ServiceResult;
import com.torneto.service.service.result.GetTextInformationResult;
import com.torneto.service.service.user.Sex;

public class GetTextInformationAction extends ServiceAction {

  @Override
  public ServiceResult doAction() {
    ServerClient serverClient = getServerClient();
    GetTextInformationResult result = new GetTextInformationResult();

    MPlanetMessage retMsg = serverClient.sendRequest(new GetTextInfomationReq());
    if (retMsg instanceof GetTextInformationRsp) {
      GetTextInformationRsp getRsp = (GetTextInformationRsp)retMsg;
      // Success follows from the reply type alone; no result code inside the reply is checked
      // here.
      result.setQuerySucceed(true);
      result.setNickname(getRsp.getNickname());
      result.setSex(Sex.fromByte(getRsp.getSex()));

      result.setIsAcceptNotification(getRsp.getIsAcceptNotification());
      result.setIsAcceptRemoteViewing(getRsp.getIsAcceptRemoteViewing());
      result.setGold(getRsp.getGold());
    } else {
      result.setQuerySucceed(false);
    }

    return result;
  }
}
