/*
 * Holds EPINs in a map keyed by index and returns one by index, or null.
 */
package com.sydevo.epin;

import java.util.HashMap;
import java.util.Map;

public class Epins {

    Map data = null;

    public Epins(){
        data = new HashMap();
    }

    public Epin getItem(int index){
        if(data.size()==0) return null;
        return (Epin)data.get(index);
    }

}
