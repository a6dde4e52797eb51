/*
 * Holds an R.raw resource id in a package-private final field.
 */
package com.belbelix.sdk.vpaid.player;

import com.belbelix.sdk.vast.R;

public class VpaidPlayerStub {

    final int player_res = R.raw.avo_vast_vpaid_player;

}
