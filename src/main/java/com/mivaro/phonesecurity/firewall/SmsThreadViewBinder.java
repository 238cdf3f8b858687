/*
 * Binds log thread columns to row views for the SimpleCursorAdapter, choosing by cursor column
 * index as laid out in LOG_PROJECTION. phone_number (column 1) is bound to two views told apart by
 * view id. The name view shows the cached name or a formatted or labelled number, and the location
 * view asks the number location service. Columns 6, 8, 9 and 10 show the count, date, SIM slot and
 * last message text, hiding views that have no value. Every TextView is reported as handled, so
 * the adapter's default binding runs only for other views.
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
import com.mivaro.phonesecurity.device.SimCardManager;

final class SmsThreadViewBinder implements SimpleCursorAdapter.ViewBinder {

    final SmsLogThreadsFragment fragment;

    SmsThreadViewBinder(SmsLogThreadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean setViewValue(final View view, final Cursor cursor, final int columnIndex) {
        boolean handled = false;

        if (view instanceof TextView) {
            // Read for every column, though only the name view uses it.
            String cachedName = cursor.getString(2);
            switch (columnIndex) {
                case 1:
                    if (view instanceof TextView) {
                        final TextView cachedNameView = FirewallUtils.asTextView(view);

                        final String number = cursor.getString(columnIndex);
                        if (view.getId() == R.id.smslogthreadslist_phonenumber) {

                            // Show the cached name first, otherwise the phone number
                            // or the label of a special number.
							/*1: unkown  -1
							2: Private number  -2
							3: Pay phone  -3*/

                            String tmpNumber = null;
                            // Numbers -1, -2 and -3 get the unknown, private and pay phone labels;
                            // any other number is formatted.
                            if (number.equals("-1"))
                            {
                                tmpNumber = fragment.getString(R.string.unknown);
                            }
                            else if (number.equals("-2"))
                            {
                                tmpNumber = fragment.getString(R.string.private_num);
                            }
                            else if (number.equals("-3"))
                            {
                                tmpNumber =  fragment.getString(R.string.payphone);
                            }
                            else
                            {
                                tmpNumber = PhoneNumberUtils.formatNumber(number);
                            }

                            // A name is cut to 10 characters plus ... only when it is over 20
                            // bytes in the default charset and over 10 characters. In UTF-8 a 12
                            // character name of 3 byte characters (36 bytes) is cut, while a 15
                            // character ASCII name (15 bytes) is shown whole.
                            if (!TextUtils.isEmpty(cachedName)) {
                                if (cachedName.getBytes().length > 20 && cachedName.length() > 10) {
                                    cachedNameView.setText(new StringBuilder().append(cachedName.substring(0, 10)).append("...").toString());
                                } else {
                                    cachedNameView.setText(cachedName);
                                }
                            } else {
                                // A number text over 20 characters keeps its first 18 plus ..., so
                                // 22 characters become 21.
                                if (tmpNumber.length() > 20) {
                                    cachedNameView.setText(new StringBuilder().append(tmpNumber.substring(0, 18)).append("...").toString());
                                } else {
                                    cachedNameView.setText(tmpNumber);
                                }

                            }
                        }
                        else if (view.getId() == R.id.smslogthreadslist_location)
                        {
                            // An invalid number, a missing location service, an empty lookup
                            // result and a RemoteException all leave the location view invisible.
                            if (FirewallUtils.isInvalidNumber(number))
                            {
                                view.setVisibility(View.INVISIBLE);
                            }
                            else
                            {
                                final TextView txtView = FirewallUtils.asTextView(view);

                                final NumberLocationService locService =  FireWallTab.getNumberLocationService();
                                if (locService == null) {
                                    view.setVisibility(View.INVISIBLE);
                                } else {
                                    try {
                                        String newnumber = PhoneNumberUtils.formatNumber(number);
                                        // The lookup key is the formatted number passed through
                                        // FirewallUtils.normalizeNumber.
                                        String location = locService.getLocation(FirewallUtils.normalizeNumber(newnumber));
                                        if (TextUtils.isEmpty(location)) {
                                            view.setVisibility(View.INVISIBLE);
                                        } else {
                                            txtView.setText(location);
                                            view.setVisibility(View.VISIBLE);
                                        }

                                    } catch (RemoteException e) {
                                        view.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }

                        }
                    }
                    // Reported handled even for a phone_number view with neither id, which then
                    // keeps whatever text it had.
                    handled = true;
                    break;
                case 6:
                    // Display message counts in ListView.
                    final String countString = cursor.getString(columnIndex);
                    final TextView countView = FirewallUtils.asTextView(view);
                    // A count of 5 shows as (5); a null or empty count hides the view but keeps
                    // its space.
                    if (TextUtils.isEmpty(countString)) {
                        countView.setVisibility(View.INVISIBLE);
                    } else {
                        countView.setText("(" + countString + ")");
                        countView.setVisibility(View.VISIBLE);
                    }
                    handled = true;
                    break;
                case 8:
                    long lastlogTime = cursor.getLong(columnIndex);
                    final StringBuilder timeBuilder = new StringBuilder();

                    // A time of 0 or less yields an empty string, which still clears any text left
                    // in a recycled row.
                    if (lastlogTime > 0) {
                        final String lastlogDate = FirewallUtils.formatTime(lastlogTime);
                        timeBuilder.append("[").append(lastlogDate).append("]");
                    }

                    final TextView lastlogdateView = FirewallUtils.asTextView(view);
                    lastlogdateView.setText(String.valueOf(timeBuilder));

                    handled = true;
                    break;
                case 9:
                    // Display sim card tag while dual sim mode has been
                    // detected.
                    final TextView simProView = FirewallUtils.asTextView(view);
                    // Slots 0 and 1 show SIM 1 and SIM 2; any other slot, or single SIM mode,
                    // hides the tag.
                    if (fragment.dualSimEnabled) {
                        final int simid = cursor.getInt(9);
                        final int slot = SimCardManager.getSlotById(fragment.getActivity(), simid);
                        if (slot == 0) {
                            simProView.setText(R.string.sim1);
                            simProView.setVisibility(View.VISIBLE);
                        } else if (slot == 1) {
                            simProView.setText(R.string.sim2);
                            simProView.setVisibility(View.VISIBLE);
                        } else {
                            simProView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        simProView.setVisibility(View.INVISIBLE);
                    }

                    handled = true;
                    break;
                case 10:
                    // Display message body in ListView.
                    final String lastlogData = cursor.getString(columnIndex);
                    final TextView lastlogdataView = FirewallUtils.asTextView(view);
                    // An empty body uses GONE, so the row drops the line instead of leaving a
                    // blank gap.
                    if (TextUtils.isEmpty(lastlogData)) {
                        lastlogdataView.setVisibility(View.GONE);
                    } else {
                        lastlogdataView.setText(lastlogData);
                        lastlogdataView.setVisibility(View.VISIBLE);
                    }
                    handled = true;
                    break;
                // Other columns are claimed too, leaving their TextViews untouched.
                default:
                    handled = true;
                    break;
            }
        }

        return handled;
    }
}
