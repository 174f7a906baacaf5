/*
 * Holds a fixed list of four cattle kinds with localized names and ids 1 to 4. From it the class
 * derives a female subset (ids 1 and 2), a male subset (ids 3 and 4) and an id-to-name lookup.
 * Every query rebuilds the list from the Context's string resources, so only an instance built
 * with a Context can run them.
 */
package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CattleType {

    Context context;
    private Integer id;
    private String name;
    /**
     * Each of these three buffers is cleared and refilled by its getter and returned as the same
     * instance, so earlier results change on later calls.
     */
    List<CattleType> cattleTypeList = new ArrayList<>();
    List<CattleType> femaleCattleTypes = new ArrayList<>();
    List<CattleType> maleCattleTypes = new ArrayList<>();

    public CattleType(Context context){
        this.context = context;
    }

    public CattleType(Integer id, String name){
        this.id = id;
        this.name = name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CattleType> getCattleTypeList(){
        cattleTypeList.clear();
        cattleTypeList.add(new CattleType(1,context.getString(R.string.cow)));
        cattleTypeList.add(new CattleType(2,context.getString(R.string.buffalo)));
        cattleTypeList.add(new CattleType(3,context.getString(R.string.bull)));
        cattleTypeList.add(new CattleType(4,context.getString(R.string.male_buffalo)));
        return cattleTypeList;
    }

    public List<CattleType> getFemaleCattleTypes(){
        femaleCattleTypes.clear();
        for (CattleType cattleType: getCattleTypeList()){
            // getId() is unboxed for the == comparison; the list only ever holds ids 1 to 4, so
            // none is null here.
            if (cattleType.getId() == 1 || cattleType.getId() == 2){
                femaleCattleTypes.add(cattleType);
            }
        }
        return femaleCattleTypes;
    }

    public List<CattleType> getMaleCattleTypes(){
        maleCattleTypes.clear();
        for (CattleType cattleType:getCattleTypeList()){
            if (cattleType.getId() == 3 || cattleType.getId() == 4){
                maleCattleTypes.add(cattleType);
            }
        }
        return maleCattleTypes;
    }

    /**
     * Returns the name for the first matching id; for example, 2 gives the buffalo string. An
     * unknown or null type returns the empty string.
     */
    public String getCattleType(Integer type){
        String cattleType = "";
        for (CattleType cattle:getCattleTypeList()){
            if (cattle.getId().equals(type)){
                cattleType = cattle.getName();
                break;
            }
        }
        return cattleType;
    }
}
