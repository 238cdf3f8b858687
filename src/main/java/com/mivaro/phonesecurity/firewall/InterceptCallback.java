/*
 * Decides for each incoming call whether the firewall blocks it, using settings cached in
 * FirewallConnect. It returns 2 to block and 0 to let the call through. Numbers in the safe
 * contact list, emergency numbers, calls while blocking is off and every call type other than 1
 * always pass. When a call is blocked and both writeLog and callLogOn are set, it logs the call
 * with a reason code and updates a notification.
 */
package com.mivaro.phonesecurity.firewall;

import android.telephony.PhoneNumberUtils;

import com.mivaro.phonesecurity.privacy.contacts.ContactUtils;
import com.mivaro.phonesecurity.tools.NotificationHelper;

/**
 * 拦截回调类
 */
final class InterceptCallback extends CallFirewallCallbackStub
{
    final FirewallConnect firewall;

    InterceptCallback(FirewallConnect firewall)
    {
        this.firewall = firewall;
    }

    @Override
    public final int checkCall(String number, int callType, int simSlot, boolean writeLog)
    {
        boolean isBloked = false;
        // Reason code given to insertLog: -2 by default, 0 for a list match, 1 for a number not in
        // the white list, 2 for a non-contact, 3 for block-all.
        int i = -2;
        // 1、该号码位于安全联系人列表中，无权拦截，返回
        if (!ContactUtils.numberExists(firewall.context, number, false))
        {
            // 2、判断号码是否合法
            String checkedNumber = number;
            // Valid numbers are cut to their network portion for the emergency and list checks,
            // while the raw number is what gets logged.
            if (!FirewallUtils.isInvalidNumber(number))
                checkedNumber = PhoneNumberUtils.extractNetworkPortion(number);
            if (PhoneNumberUtils.isEmergencyNumber(checkedNumber))
            {
                // 3、紧急电话，不能拦截
                return 0;
            } else
            {
                // 4、判断是否开启来电拦截
                if (!firewall.blockCallOn)
                    return 0;
                switch (callType)
                {
                    case 1:
                        // Each SIM flag applies only to its own slot: slot 0 uses rejectCallSim1
                        // and slot 1 uses rejectCallSim2, so any other slot never blocks.
                        boolean simBlockOn = false;
                        //5、卡1开启了来电拦截
                        if (firewall.rejectCallSim1 && simSlot == 0)
                            simBlockOn = true;
                        //6、卡2开启了来电拦截
                        if (!simBlockOn && firewall.rejectCallSim2 && simSlot == 1)
                            simBlockOn = true;
                        if (simBlockOn)
                        {
                            // The mode is chosen by equality with callBlockValues; if
                            // blockCallList matches none of them, isBloked stays false and the
                            // call passes.
                            if (firewall.blockCallList.equals(firewall.callBlockValues[0]))
                            {
                                //7、拦截名单中的来电
                                isBloked = FirewallUtils.isNumberInList(firewall.context, checkedNumber, firewall.blockCallList);
                                i = (isBloked ? 0 : -2);
                            } else if (firewall.blockCallList.equals(firewall.callBlockValues[1]))
                            {
                                //8、拦截不在白名单中的来电
                                isBloked = FirewallUtils.isNumberInList(firewall.context, checkedNumber, firewall.blockCallList);
                                // The lookup is inverted. A number found in the list gives false
                                // and i stays -2; a number not found gives true and i becomes 1.
                                if (!isBloked)
                                    isBloked = true;
                                else
                                    isBloked = false;
                                i = (isBloked ? 1 : -2);
                            } else if (firewall.blockCallList.equals(firewall.callBlockValues[2]))
                            {
                                //9、拦截非联系人的来电
                                isBloked = FirewallUtils.isInContacts(firewall.context, checkedNumber);
                                // A contact gives false and is allowed; a non-contact gives true
                                // with i = 2.
                                if (!isBloked)
                                    isBloked = true;
                                else
                                    isBloked = false;
                                i = (isBloked ? 2 : -2);
                            } else if (firewall.blockCallList.equals(firewall.callBlockValues[3]))
                            {
                                //10、拦截所有来电
                                isBloked = true;
                                i = 3;
                            }
                        } else
                            isBloked = false;
                        break;
                    case 2:
                        isBloked = false;
                        break;
                    case 3:
                        isBloked = false;
                        break;
                    default:
                        return 0;
                }
                // The raw number, not checkedNumber, is stored in the log.
                if (isBloked && writeLog)
                {
                    if (firewall.callLogOn)
                    {
                        FirewallUtils.insertLog(firewall.context, number, null, simSlot, -1, null, i, 1);
                        NotificationHelper.updateNotification(firewall.context, 3, 0);
                    }
                }
                if (isBloked)
                {
                    return 2;
                } else
                {
                    return 0;
                }
            }
        } else
        {
            return 0;
        }
    }
}
