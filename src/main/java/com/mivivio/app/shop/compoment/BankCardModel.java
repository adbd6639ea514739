/*
 * Serializable value holder for one bank entry's name, code, color, logo and icon, plus a constant
 * table of such entries written as a JSON-like string. Its fields match the keys of each table
 * entry one for one. The table uses single quotes and stores every value as a quoted string. Code
 * that reads it must therefore accept that quoting and convert the values meant for the int
 * fields.
 */
package com.mivivio.app.shop.compoment;

import java.io.Serializable;

public class BankCardModel implements Serializable {
    //银行本地名+对应图
    public static final String SYSTEM_BANK_JSON = "{'data':[{'name':'2131296376',        'code':'1001' ,     'color':'2131623971',       'logo':'2130903279',      'icon':'2130903085'}," +
            "{'name':'2131296369',     'code':'1005' ,       'color':'2131623962',       'logo':'2130903271',      'icon':'2130903077'}," +
            "{'name':'2131296377',         'code':'1026' ,     'color':'2131623970',       'logo':'2130903280',      'icon':'2130903086'}," +
            "{'name':'2131296361',      'code':'1002' ,   'color':'2131623954',       'logo':'2130903263',      'icon':'2130903069'}," +
            "{'name':'2131296365',      'code':'1003' ,   'color':'2131623958',       'logo':'2130903267',      'icon':'2130903073'}," +
            "{'name':'2131296364',          'code':'1025',    'color':'2131623957',       'logo':'2130903266',      'icon':'2130903072'}," +
            "{'name':'2131296366',          'code':'1020',     'color':'2131623959',       'logo':'2130903268',      'icon':'2130903074'}," +
            "{'name':'2131296378',          'code':'1021',    'color':'2131623972',       'logo':'2130903281',      'icon':'2130903087'}," +
            "{'name':'2131296362',       'code':'1022',      'color':'2131623955',       'logo':'2130903264',      'icon':'2130903070'}," +
            "{'name':'2131296359',          'code':'1032',    'color':'2131623952',       'logo':'2130903261',      'icon':'2130903065'}," +
            "{'name':'2131296371',   'code':'1004',          'color':'2131623965',       'logo':'2130903274',      'icon':'2130903080'}," +
            "{'name':'2131296374',          'code':'1009',    'color':'2131623968',       'logo':'2130903277',      'icon':'2130903083'}," +
            "{'name':'2131296367',       'code':'1056',     'color':'2131623961',       'logo':'2130903270',      'icon':'2130903076'}," +
            "{'name':'2131296363',          'code':'1027',    'color':'2131623956',       'logo':'2130903265',      'icon':'2130903071'}," +
            "{'name':'2131296370',       'code':'1010',      'color':'2131623964',       'logo':'2130903273',      'icon':'2130903079'}," +
            "{'name':'2131296375',     'code':'1066',       'color':'2131623969',       'logo':'2130903278',      'icon':'2130903084'}," +
            "{'name':'2131296373',         'code':'1006',    'color':'2131623960',       'logo':'2130903269',      'icon':'2130903075'}]}";

    /**
     * Each field keeps its empty-string or zero default until something assigns it.
     */
    public String name = "";
    /**
     * Each of the 17 table entries has a distinct code, so a code identifies exactly one entry.
     */
    public String code = "";
    /**
     * color, logo and icon are ints here while the table quotes them as strings; zero is their
     * unset value.
     */
    public int color = 0;
    public int logo = 0;
    public int icon = 0;

}
