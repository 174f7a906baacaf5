/*
 * Describes a payment method as a numeric id with a localized name, and an instance created with a
 * Context produces the fixed list of five methods.
 */
package com.renmefen.sdk.object;

import android.content.Context;

import com.renmefen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ModeOfPayment {
    Context context;
    List<ModeOfPayment> modeOfPayments = new ArrayList<>();
    private Integer id;
    private String name;

    public ModeOfPayment(Context context) {
        this.context = context;
    }

    public ModeOfPayment(Integer id, String name) {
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

    /**
     * Refills the same list on each call with ids 1 to 5 in order (bank transfer, cash, cheque,
     * credit card, debit card), with names read from string resources. It requires the Context
     * constructor, because instances made with an id and a name have no Context.
     */
    public List<ModeOfPayment> getModeOfPayments() {
        modeOfPayments.clear();
        modeOfPayments.add(new ModeOfPayment(1, context.getString(R.string.bank_transfer)));
        modeOfPayments.add(new ModeOfPayment(2, context.getString(R.string.cash)));
        modeOfPayments.add(new ModeOfPayment(3, context.getString(R.string.cheque)));
        modeOfPayments.add(new ModeOfPayment(4, context.getString(R.string.credit_card)));
        modeOfPayments.add(new ModeOfPayment(5, context.getString(R.string.debit_card)));
        return modeOfPayments;
    }
}
