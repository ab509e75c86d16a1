/*
 * Plain public-field holder for one voice entry with name, id, icons and issvip flag.
 */
package com.telnelia.wzzyy.bl.tts;

public class VoicePerson
{
    public String degree;
    public String emotion;
    public boolean issvip;
    public String name;
    public String intput;
    public String id;
    public int icon;
    public String iconUrl;
}
