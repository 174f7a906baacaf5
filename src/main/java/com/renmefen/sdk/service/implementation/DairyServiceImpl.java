/*
 * Gives subclasses protected dairy and animal operations, each handing its arguments unchanged to
 * the object from the inherited init() with the caller's callback wrapped in a new
 * GraphUserCallback. No state is kept and nothing is returned, so each result comes back through
 * the wrapped callback rather than the method.
 */
package com.renmefen.sdk.service.implementation;

import com.google.gson.JsonObject;
import com.renmefen.sdk.callback.GraphUserCallback;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.module.DairyModule;

public abstract class DairyServiceImpl extends DairyModule {

    /**
     * Despite the upload name, this forwards to updateDairyAddressDetails.
     */
    protected void uploadDairyAddressDetails(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().updateDairyAddressDetails(jsonObject, new GraphUserCallback<>(responseCallback));
    }

    protected void getDairyList(ResponseCallback<Object> responseCallback) {

        init().getDairyList(new GraphUserCallback<>(responseCallback));

    }

    protected void getDairyAnimals(ResponseCallback<Object> responseCallback) {

        init().getAnimals(new GraphUserCallback<>(responseCallback));

    }

    protected void getMaleAnimal(Integer animalType, ResponseCallback<Object> responseCallback) {

        init().getMaleCattle(animalType, new GraphUserCallback<>(responseCallback));

    }

    /**
     * milkingStatus goes through as given, null included.
     */
    protected void getCattleList(Integer milkingStatus, ResponseCallback<Object> responseCallback) {

        init().getCattleList(milkingStatus, new GraphUserCallback<>(responseCallback));

    }

    /**
     * add, breed and delete use short names; they forward to addAnimal, getBreed and deleteAnimal.
     */
    protected void add(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().addAnimal(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void getAnimal(Integer animalId, ResponseCallback<Object> responseCallback) {

        init().getAnimalDetail(animalId, new GraphUserCallback<>(responseCallback));

    }

    /**
     * Unlike the account update, no id argument is taken; whatever identifies the animal must be
     * in the body.
     */
    protected void updateAnimal(JsonObject jsonObject, ResponseCallback<Object> responseCallback) {

        init().updateAnimal(jsonObject, new GraphUserCallback<>(responseCallback));

    }

    protected void breed(Integer cattleType, ResponseCallback<Object> responseCallback) {

        init().getBreed(cattleType, new GraphUserCallback<>(responseCallback));

    }

    protected void delete(Integer id, ResponseCallback<Object> responseCallback) {

        init().deleteAnimal(id, new GraphUserCallback<>(responseCallback));

    }

}
