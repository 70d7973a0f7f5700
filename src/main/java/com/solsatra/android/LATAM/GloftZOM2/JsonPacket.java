/*
 * Pairs an integer id and type with a JSON object that callers fill in; toString returns only the
 * JSON text, without id or type.
 */
package com.solsatra.android.LATAM.GloftZOM2;

import org.json.JSONObject;

public class JsonPacket 
{
    public int id;
    public int type;
    public JSONObject json;

    public JsonPacket()
    {
        json = new JSONObject();
    }
    
    public JsonPacket(int id, int type)
    {
        this.id = id;
        this.type = type;
        json = new JSONObject();
    }
   
    public String toString()
    {
        return json.toString();
    }
}
