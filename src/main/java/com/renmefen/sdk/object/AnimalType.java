/*
 * Models a breed entry (an id, a localized name and a group id), supplies a fixed in-app catalogue
 * of 88 breeds, and parses breed lists from JSON. getAnimalTypeList rebuilds the catalogue from
 * string resources on every call. getBreedList and getAnimalType both start from that catalogue,
 * so all three need an instance built with a Context. getBreed works the other way: it passes the
 * inherited breed call a callback, turns the JSONObject it receives into AnimalType items through
 * toObjectArray and toObject, and reports either that list or an error message to the caller's
 * callback.
 */
package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.service.implementation.DairyServiceImpl;
import com.renmefen.sdk.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends DairyServiceImpl so that getBreed can call the inherited breed method on the same
 * instance. The class also serves as the plain data item that the methods here create and return.
 */
public class AnimalType extends DairyServiceImpl {

    /**
     * Only the AnimalType(Context) constructor sets this. getAnimalTypeList, and through it
     * getBreedList and getAnimalType, call context.getResources() and throw NullPointerException
     * when it is null, as it is for items made by the other constructors.
     */
    Context context;
    private  Integer id;
    private String name;
    private Integer animalGroupId;
    private Integer gender;
    private  String sort;
    private  String cattleType;
    /**
     * Reused buffer: each getAnimalTypeList call clears and refills this same list and returns it,
     * so a list obtained earlier changes under the caller whenever the catalogue is rebuilt.
     */
    List<AnimalType> animalTypeList = new ArrayList<>();
    /**
     * Follows the same reuse rule as animalTypeList: each getBreedList call empties and refills
     * this instance, so copy it if an earlier filtered result must survive a later call.
     */
    List<AnimalType> breedList = new ArrayList<>();
    /**
     * JSON field names read by toObject, and by getBreed for the array inside the response.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ANIMAL_TYPE_LIST = "animalTypeList";
    private static final String KEY_ANIMAL_GROUP_ID = "animalGroupId";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_SORT = "sort";
    private static final String KEY_CATTLE_TYPE = "cattleType";

    /**
     * Leaves every field null, context included. toObjectArray builds each parsed item with this
     * constructor, so those items carry data only and cannot run the catalogue methods.
     */
    public AnimalType(){

    }
    public AnimalType(Context context){
        this.context = context;
    }

    public AnimalType(Integer id, String name, Integer animalGroupId){
        this.id = id;
        this.name = name;
        this.animalGroupId = animalGroupId;
    }

    public AnimalType(String name){
        this.name =  name;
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

    public void setAnimalGroupId(Integer animalGroupId) {
        this.animalGroupId = animalGroupId;
    }

    public Integer getAnimalGroupId() {
        return animalGroupId;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getGender() {
        return gender;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSort() {
        return sort;
    }

    public void setCattleType(String cattleType) {
        this.cattleType = cattleType;
    }

    public String getCattleType() {
        return cattleType;
    }

    /**
     * Hands the cattleType argument unchanged to the inherited breed method. On success the
     * response is cast to JSONObject, its animalTypeList array is converted by toObjectArray, and
     * the resulting list goes to responseCallback.onSuccess. Errors from breed are passed through
     * as they are.
     */
    public void getBreed(Integer cattleType, ResponseCallback<List<AnimalType>> responseCallback){
        breed(cattleType, new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                // A missing animalTypeList key or a malformed element raises JSONException, which
                // is reported through onError with its message instead of reaching onSuccess.
                try {
                    responseCallback.onSuccess(toObjectArray(((JSONObject)response).getJSONArray(KEY_ANIMAL_TYPE_LIST)));
                } catch (JSONException e) {
                    responseCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                responseCallback.onError(error);
            }
        });
    }

    /**
     * Overwrites this object's six data fields from one JSON object using JsonHelper. The context
     * and the two list buffers are left untouched.
     */
    public void toObject(JSONObject animalTypeJson) throws JSONException{
        setId(JsonHelper.getInteger(animalTypeJson, KEY_ID));
        setName(JsonHelper.getString(animalTypeJson, KEY_NAME));
        setAnimalGroupId(JsonHelper.getInteger(animalTypeJson, KEY_ANIMAL_GROUP_ID));
        setGender(JsonHelper.getInteger(animalTypeJson, KEY_GENDER));
        setSort(JsonHelper.getString(animalTypeJson, KEY_SORT));
        setCattleType(JsonHelper.getString(animalTypeJson, KEY_CATTLE_TYPE));
    }

    /**
     * Builds a new list with one fresh AnimalType per array element, in array order; an empty
     * array gives an empty list. A JSONException from any element stops the loop and propagates,
     * so no partial list is returned.
     */
    public List<AnimalType> toObjectArray(JSONArray animalTypeArray) throws JSONException {
        List<AnimalType> animalTypes = new ArrayList<>();
        for(int i = 0; i < animalTypeArray.length(); i++){
            AnimalType animalType = new AnimalType();
            animalType.toObject(animalTypeArray.getJSONObject(i));
            animalTypes.add(animalType);
        }
        return animalTypes;
    }

    /**
     * Rebuilds the full catalogue, then keeps the entries whose animalGroupId equals groupId. For
     * example, groupId 2 yields ids 55 to 71, which is 17 entries. A group number that no entry
     * uses gives an empty list.
     */
    public List<AnimalType> getBreedList(Integer groupId){
        breedList.clear();
        for(AnimalType animalType : getAnimalTypeList()){
            // groupId is the receiver of equals, so a null groupId throws NullPointerException
            // rather than matching nothing.
            if (groupId.equals(animalType.getAnimalGroupId())){
                breedList.add(animalType);
            }
        }
        return breedList;
    }

    /**
     * Catalogue of 88 entries with ids 1 to 88 in four contiguous blocks by group: 1–27 group 1,
     * 28–54 group 3, 55–71 group 2, 72–88 group 4. Names are fetched from the Context's resources
     * on each call. Group numbers 1 to 4 are the same numbers CattleType uses for its ids.
     */
    public List<AnimalType> getAnimalTypeList(){
        // Clearing first keeps repeated calls from appending a second copy of all 88 entries.
        animalTypeList.clear();
        animalTypeList.add(new AnimalType(1, context.getResources().getString(R.string.sahiwal),1));
        animalTypeList.add(new AnimalType(2, context.getResources().getString(R.string.gir),1));
        animalTypeList.add(new AnimalType(3, context.getResources().getString(R.string.red_sindhi),1));
        animalTypeList.add(new AnimalType(4, context.getResources().getString(R.string.tharparkar),1));
        animalTypeList.add(new AnimalType(5, context.getResources().getString(R.string.jersey),1));
        animalTypeList.add(new AnimalType(6, context.getResources().getString(R.string.holstein_friesian),1));
        animalTypeList.add(new AnimalType(7, context.getResources().getString(R.string.brown_swiss),1));
        animalTypeList.add(new AnimalType(8, context.getResources().getString(R.string.ongole_nellore),1));
        animalTypeList.add(new AnimalType(9, context.getResources().getString(R.string.deoni),1));
        animalTypeList.add(new AnimalType(10, context.getResources().getString(R.string.amritmahal),1));
        animalTypeList.add(new AnimalType(11, context.getResources().getString(R.string.hallikar),1));
        animalTypeList.add(new AnimalType(12, context.getResources().getString(R.string.khillari),1));
        animalTypeList.add(new AnimalType(13, context.getResources().getString(R.string.kangayam),1));
        animalTypeList.add(new AnimalType(14, context.getResources().getString(R.string.bargur),1));
        animalTypeList.add(new AnimalType(15, context.getResources().getString(R.string.umblachery),1));
        animalTypeList.add(new AnimalType(16, context.getResources().getString(R.string.pullikulam_alambadi),1));
        animalTypeList.add(new AnimalType(17, context.getResources().getString(R.string.hariana),1));
        animalTypeList.add(new AnimalType(18, context.getResources().getString(R.string.malvi),1));
        animalTypeList.add(new AnimalType(19, context.getResources().getString(R.string.nagauri),1));
        animalTypeList.add(new AnimalType(20, context.getResources().getString(R.string.panwaar),1));
        animalTypeList.add(new AnimalType(21, context.getResources().getString(R.string.bhagnari),1));
        animalTypeList.add(new AnimalType(22, context.getResources().getString(R.string.dajjal),1));
        animalTypeList.add(new AnimalType(23, context.getResources().getString(R.string.gaolao),1));
        animalTypeList.add(new AnimalType(24, context.getResources().getString(R.string.rathi),1));
        animalTypeList.add(new AnimalType(25, context.getResources().getString(R.string.neemadi),1));
        animalTypeList.add(new AnimalType(26, context.getResources().getString(R.string.kankrej),1));
        animalTypeList.add(new AnimalType(27, context.getResources().getString(R.string.others),1));

        // Group 3 repeats the 27 names of group 1 under new ids, so a name alone does not identify
        // an entry; ids 2 and 29 both resolve to the gir string.
        animalTypeList.add(new AnimalType(28, context.getResources().getString(R.string.sahiwal),3));
        animalTypeList.add(new AnimalType(29, context.getResources().getString(R.string.gir),3));
        animalTypeList.add(new AnimalType(30, context.getResources().getString(R.string.red_sindhi),3));
        animalTypeList.add(new AnimalType(31, context.getResources().getString(R.string.tharparkar),3));
        animalTypeList.add(new AnimalType(32, context.getResources().getString(R.string.jersey),3));
        animalTypeList.add(new AnimalType(33, context.getResources().getString(R.string.holstein_friesian),3));
        animalTypeList.add(new AnimalType(34, context.getResources().getString(R.string.brown_swiss),3));
        animalTypeList.add(new AnimalType(35, context.getResources().getString(R.string.ongole_nellore),3));
        animalTypeList.add(new AnimalType(36, context.getResources().getString(R.string.deoni),3));
        animalTypeList.add(new AnimalType(37, context.getResources().getString(R.string.amritmahal),3));
        animalTypeList.add(new AnimalType(38, context.getResources().getString(R.string.hallikar),3));
        animalTypeList.add(new AnimalType(39, context.getResources().getString(R.string.khillari),3));
        animalTypeList.add(new AnimalType(40, context.getResources().getString(R.string.kangayam),3));
        animalTypeList.add(new AnimalType(41, context.getResources().getString(R.string.bargur),3));
        animalTypeList.add(new AnimalType(42, context.getResources().getString(R.string.umblachery),3));
        animalTypeList.add(new AnimalType(43, context.getResources().getString(R.string.pullikulam_alambadi),3));
        animalTypeList.add(new AnimalType(44, context.getResources().getString(R.string.hariana),3));
        animalTypeList.add(new AnimalType(45, context.getResources().getString(R.string.malvi),3));
        animalTypeList.add(new AnimalType(46, context.getResources().getString(R.string.nagauri),3));
        animalTypeList.add(new AnimalType(47, context.getResources().getString(R.string.panwaar),3));
        animalTypeList.add(new AnimalType(48, context.getResources().getString(R.string.bhagnari),3));
        animalTypeList.add(new AnimalType(49, context.getResources().getString(R.string.dajjal),3));
        animalTypeList.add(new AnimalType(50, context.getResources().getString(R.string.gaolao),3));
        animalTypeList.add(new AnimalType(51, context.getResources().getString(R.string.rathi),3));
        animalTypeList.add(new AnimalType(52, context.getResources().getString(R.string.neemadi),3));
        animalTypeList.add(new AnimalType(53, context.getResources().getString(R.string.kankrej),3));
        animalTypeList.add(new AnimalType(54, context.getResources().getString(R.string.others),3));

        // Group 2 starts a second set of 17 names, ending with its own others entry at id 71.
        animalTypeList.add(new AnimalType(55, context.getResources().getString(R.string.murrah),2));
        animalTypeList.add(new AnimalType(56, context.getResources().getString(R.string.surti),2));
        animalTypeList.add(new AnimalType(57, context.getResources().getString(R.string.jaffrabadi),2));
        animalTypeList.add(new AnimalType(58, context.getResources().getString(R.string.bhadawari),2));
        animalTypeList.add(new AnimalType(59, context.getResources().getString(R.string.nili_ravi),2));
        animalTypeList.add(new AnimalType(60, context.getResources().getString(R.string.mehsana),2));
        animalTypeList.add(new AnimalType(61, context.getResources().getString(R.string.nagpuri),2));
        animalTypeList.add(new AnimalType(62, context.getResources().getString(R.string.toda),2));
        animalTypeList.add(new AnimalType(63, context.getResources().getString(R.string.manda_ganjam),2));
        animalTypeList.add(new AnimalType(64, context.getResources().getString(R.string.jerangi),2));
        animalTypeList.add(new AnimalType(65, context.getResources().getString(R.string.sambalpuri),2));
        animalTypeList.add(new AnimalType(66, context.getResources().getString(R.string.pandharpuri),2));
        animalTypeList.add(new AnimalType(67, context.getResources().getString(R.string.kalahandi),2));
        animalTypeList.add(new AnimalType(68, context.getResources().getString(R.string.tarai),2));
        animalTypeList.add(new AnimalType(69, context.getResources().getString(R.string.marathwada),2));
        animalTypeList.add(new AnimalType(70, context.getResources().getString(R.string.south_kanara),2));
        animalTypeList.add(new AnimalType(71, context.getResources().getString(R.string.others),2));

        // Group 4 repeats the 17 names of group 2 under ids 72 to 88. Each id is 17 above its
        // group-2 twin; for example, 55 and 72 both give the murrah string.
        animalTypeList.add(new AnimalType(72, context.getResources().getString(R.string.murrah),4));
        animalTypeList.add(new AnimalType(73, context.getResources().getString(R.string.surti),4));
        animalTypeList.add(new AnimalType(74, context.getResources().getString(R.string.jaffrabadi),4));
        animalTypeList.add(new AnimalType(75, context.getResources().getString(R.string.bhadawari),4));
        animalTypeList.add(new AnimalType(76, context.getResources().getString(R.string.nili_ravi),4));
        animalTypeList.add(new AnimalType(77, context.getResources().getString(R.string.mehsana),4));
        animalTypeList.add(new AnimalType(78, context.getResources().getString(R.string.nagpuri),4));
        animalTypeList.add(new AnimalType(79, context.getResources().getString(R.string.toda),4));
        animalTypeList.add(new AnimalType(80, context.getResources().getString(R.string.manda_ganjam),4));
        animalTypeList.add(new AnimalType(81, context.getResources().getString(R.string.jerangi),4));
        animalTypeList.add(new AnimalType(82, context.getResources().getString(R.string.sambalpuri),4));
        animalTypeList.add(new AnimalType(83, context.getResources().getString(R.string.pandharpuri),4));
        animalTypeList.add(new AnimalType(84, context.getResources().getString(R.string.kalahandi),4));
        animalTypeList.add(new AnimalType(85, context.getResources().getString(R.string.tarai),4));
        animalTypeList.add(new AnimalType(86, context.getResources().getString(R.string.marathwada),4));
        animalTypeList.add(new AnimalType(87, context.getResources().getString(R.string.south_kanara),4));
        animalTypeList.add(new AnimalType(88, context.getResources().getString(R.string.others),4));

        return animalTypeList;
    }

    /**
     * Runs a linear search by id over a freshly rebuilt catalogue and returns the first match's
     * name, or the empty string when no id matches. For example, type 60 returns the mehsana
     * string, while type 0 or 89 returns the empty string.
     */
    public String getAnimalType(Integer type){
        String animalType = "";
        for (AnimalType animal:getAnimalTypeList()){
            // Calling equals on the entry's non-null id means a null type simply matches nothing,
            // so null also yields the empty string.
            if (animal.getId().equals(type)){
                animalType = animal.getName();
                break;
            }
        }
        return animalType;
    }
}
