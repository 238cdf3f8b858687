/*
 * Binds the number list rows: column 1 shows the number, or the name with the number; column 2
 * shows a pattern title or the number's location; column 6 shows which blocks apply. Each call
 * reads the list type from column 5 and the block flags from columns 6 and 7 of the same row. It
 * returns true for every column, so SimpleCursorAdapter does no default binding for any view.
 */
package com.mivaro.phonesecurity.firewall;

import android.database.Cursor;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mivaro.numberlocation.NumberLocationService;
import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.customui.EllipsizeText;

final class ListViewBinder implements SimpleCursorAdapter.ViewBinder 
{
	final BlackWhiteTabFragment owner;
    ListViewBinder(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    
    
    @Override
    public final boolean setViewValue(View aView, Cursor aCursor, int aColumnIndex)
    {
        String mCurrentListType = null;
        
        mCurrentListType = aCursor.getString(5);
        switch (aColumnIndex)
        {
        case 1:
            if (aView instanceof TextView)
            {                
                EllipsizeText etv = (EllipsizeText)FirewallUtils.asTextView(aView);

                String aName = aCursor.getString(2);
                String aNumber = aCursor.getString(aColumnIndex);
                aNumber = PhoneNumberUtils.formatNumber(aNumber);
                
                // Pattern rows and rows with no name show the formatted number alone; other rows
                // show the name with its spaces removed, followed by the number in parentheses,
                // e.g. "Ann Lee" with number N gives "AnnLee(N)". Both branches allow two lines.
                if (TextUtils.isEmpty(aName)
                    || mCurrentListType.equals("whitepattern")
                    || mCurrentListType.equals("blackpattern"))
                {
                    etv.setMaxLines(2);
                }
                else
                {
                    etv.setMaxLines(2);
                    aName = aName.replaceAll(" ", "");
                    aNumber = aName + '(' + aNumber + ')';
                }
                etv.setEllipsizedText(aNumber);
            }
            
            break;
        
        // Pattern rows always show the pattern title; every other row asks the location service
        // about its number.
        case 2:
            TextView tv = FirewallUtils.asTextView(aView);
            // pattern
            if (mCurrentListType.equals("whitepattern")
                    || mCurrentListType.equals("blackpattern"))
            {
                tv.setText(R.string.pattern_title);
                aView.setVisibility(View.VISIBLE);
            }
            // number location
            else
            {
                NumberLocationService nlService = FireWallTab.getNumberLocationService();
                if (nlService == null)
                {
                    // INVISIBLE, not GONE, so the row keeps its layout space while the location is
                    // unavailable.
                    aView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    String normalizedNumber = null;
                    try
                    {
                        // The raw number is formatted and then normalised before it is passed to
                        // the service.
                        normalizedNumber = PhoneNumberUtils.formatNumber(aCursor.getString(1));
                        
                        normalizedNumber = FirewallUtils.normalizeNumber(normalizedNumber);
                        
                        String numlocation = nlService.getLocation(normalizedNumber);
                        
                        if (!TextUtils.isEmpty(numlocation))
                        {
                            tv.setText(numlocation);
                            aView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            tv.setText("");
                            // An empty location clears the text as well as hiding the view, so a
                            // recycled row shows no stale location.
                            aView.setVisibility(View.INVISIBLE);
                        }
                    }
                    catch (RemoteException e1)
                    {
                        aView.setVisibility(View.INVISIBLE);
                    }
                }
            }
            
            break;

            
        // The block chip appears only for non-white list types and only when at least one block
        // flag is set.
        case 6:
            if (aView instanceof TextView)
            {
                TextView aListChipTextView = FirewallUtils.asTextView(aView);
                
                // white entries show no block info
                if (!mCurrentListType.equals("whitepattern") &&
                    !mCurrentListType.equals("whitelist") &&
                    !mCurrentListType.equals("white") &&
                    !mCurrentListType.equals("whitename"))
                {
                    StringBuilder sb = new StringBuilder();
                    int iCallBlock = aCursor.getInt(6);
                    int iSMSBlock = aCursor.getInt(7);
                    
                    // Any nonzero stored value counts as blocked.
                    Boolean isCallBlock = (iCallBlock == 0) ? false : true;
                    Boolean isSMSBlock = (iSMSBlock == 0) ? false : true;
                    
                    String mNameListBlockDisplay = (String) owner.getActivity()
                                                                         .getText(
                                                                                  R.string.block);
                    // Example: call 1 and SMS 1 give block + incoming_call + "+" + incoming_sms;
                    // call 0 and SMS 1 give block + incoming_sms; both 0 hide the chip with GONE.
                    if (isCallBlock)
                    {
                        String sCallBlockDisplay = (String) owner.getActivity()
                                                                        .getText(
                                                                                 R.string.incoming_call);
                        sb.append(mNameListBlockDisplay);
                        sb.append(sCallBlockDisplay);
                    }
                    
                    if (isSMSBlock)
                    {
                        String sMessageBlockDisplay = (String) owner.getActivity()
                                                                           .getText(
                                                                                    R.string.incoming_sms);
                        
                        if (isCallBlock)
                        {
                            sb.append("+");
                            sb.append(sMessageBlockDisplay);
                        }
                        else
                        {
                            sb.append(mNameListBlockDisplay);
                            sb.append(sMessageBlockDisplay);
                        }
                    }
                    
                    if (isCallBlock || isSMSBlock)
                    {
                        aListChipTextView.setText(sb.toString());
                        aListChipTextView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        aListChipTextView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    aListChipTextView.setVisibility(View.GONE);
                }
            }
            break;
        default:
            break;

        }

        return true;
    }
    
}
