package com.squareup.sdk.register;

import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Square Point of Sale charges run by starting an activity, and its result is read back with the
 * parse methods.
 */
public interface RegisterClient {

  /**
   * Returns an {@link Intent} that can be used to initiate a charge request via Square Point of Sale.
   *
   * If Square Point of Sale is not installed, callers may use {@link #openRegisterPlayStoreListing()}
   * to direct the seller to the Point of Sale page on the Play Store.
   */
  @NonNull
  Intent createChargeIntent(@NonNull ChargeRequest chargeRequest);

  /**
   * Returns {@code true} if the Square Point of Sale is installed or {@code false} if it is not.
   */
  boolean isRegisterInstalled();

  /**
   * Invoke this method to send the seller to the Square Point of Sale Play Store listing.
   * @see #isRegisterInstalled
   */
  void openRegisterPlayStoreListing();

  /**
   * Launch Square Point of Sale
   * @see #isRegisterInstalled
   */
  void launchRegister();

  /**
   * Parses the successful result of the activity started with the intent from
   * {@link #createChargeIntent(ChargeRequest)}. This should only be called after
   * verifying that {@link #isRegisterInstalled()} returns {@code true}.
   */
  @NonNull
  ChargeRequest.Success parseChargeSuccess(@NonNull Intent data);

  /**
   * Parses the error result of the activity started with the intent from
   * {@link #createChargeIntent(ChargeRequest)}. This should only be called after
   * verifying that {@link #isRegisterInstalled()} returns {@code true}.
   */
  @NonNull
  ChargeRequest.Error parseChargeError(@NonNull Intent data);
}
