/*
 * Holds the on/off state of eight shop permissions and links each to an int id. Static setup maps
 * positions 0 to 7 to codes "a1" to "a8". Each instance builds one PItem per string resource,
 * carrying that position's code. matchData switches items on when their code appears in a given
 * list, and getPSaveList turns the switched-on items back into codes. setBindId records which id
 * each code controls, so checkedClickable can tell whether an id belongs to an open permission.
 * The item list is shared and changed in place, so lists returned earlier reflect later calls.
 */
package com.mivivio.app.shop.compoment;

import com.mivivio.app.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PermissionManager {
    private static final String[] PERMISSION_CODE = {"a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8"};
    private static int[] strIds = {
            R.string.pi_store_setup,
            R.string.pi_all_goods,
            R.string.pi_all_orders,
            R.string.main_tab_income,
            R.string.pi_data_analyse,
            R.string.pi_promotion,
            R.string.pi_vip_card_setup,
            R.string.pi_vip_setup,
    };

    private static HashMap<Integer, String> permissionMap = new HashMap<>();

    static {
        // The bound 8 equals the length of strIds. Reading PERMISSION_CODE[i+1] means i=7 reads
        // "a8", the last entry.
        for (int i = 0; i <8 ; i++) {
            permissionMap.put(i, PERMISSION_CODE[i+1]);
        }
    }

    private ArrayList<PermissionManager.PItem> pItemsList = new ArrayList<>();

    public PermissionManager() {
        for (int i = 0; i < strIds.length; i++) {
            PermissionManager.PItem p = new PermissionManager.PItem();
            p.pNameId = strIds[i];
            p.pCode = permissionMap.get(i);
            pItemsList.add(p);
        }
    }

    /**
     * Returns this instance's own list, not a copy. For example, perInfo ["a1","a3"] opens items 0
     * and 2 and closes all others. Codes in perInfo with no matching item are ignored.
     */
    public ArrayList<PItem> matchData(ArrayList<String> perInfo) {
        Set<Map.Entry<Integer, String>> entries = permissionMap.entrySet();
        Iterator<Map.Entry<Integer, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> next = iterator.next();
            int key = next.getKey();
            String value = next.getValue();
            if (perInfo.contains(value)) {
                pItemsList.get(key).isOpen = true;
            } else {
                pItemsList.get(key).isOpen = false;
            }
        }
        return pItemsList;
    }

    /**
     * Keeps list order. With items 0 and 2 open, the result is ["a1","a3"].
     */
    public static ArrayList<String> getPSaveList(ArrayList<PermissionManager.PItem> pItemsList) {
        ArrayList<String> pCodeList = new ArrayList<>();
        for (int i = 0; i < pItemsList.size(); i++) {
            if (pItemsList.get(i).isOpen) {
                pCodeList.add(pItemsList.get(i).pCode);
            }
        }
        return pCodeList;
    }

    /**
     * pCodes and bindIds are parallel arrays, and the first matching code wins for each item.
     * Items whose code is absent keep their earlier bind id. If bindIds is shorter than pCodes, a
     * match past its end throws.
     */
    public synchronized void setBindId(String[] pCodes, int[] bindIds) {
        for (int i = 0; i < pItemsList.size(); i++) {
            PermissionManager.PItem p = pItemsList.get(i);
            for (int j = 0; j < pCodes.length; j++) {
                if (pCodes[j].equals(p.pCode)) {
                    p.pBindId = bindIds[j];
                    break;
                }
            }
        }
    }

    /**
     * True if any open item is bound to pId. Because unbound items hold -1, checkedClickable(-1)
     * returns true whenever an unbound item is open.
     */
    public  boolean checkedClickable(int pId) {
        for (PermissionManager.PItem p : pItemsList) {
            if (p.pBindId == pId && p.isOpen) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<PermissionManager.PItem> getPItemsList() {
        return pItemsList;
    }

    public class PItem {
        public int pNameId;
        public String pCode;

        /**
         * -1 marks an item not yet bound to any id.
         */
        public int pBindId = -1;
        public boolean isOpen = false;
    }

    /**
     * Unlike the array form, this updates every item carrying the code, not only the first.
     */
    public synchronized void setBindId(String code, int id) {
        for (PermissionManager.PItem p : pItemsList) {
            if (code.equals(p.pCode)) {
                p.pBindId = id;
            }
        }
    }
}
