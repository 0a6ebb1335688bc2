package indi.shinado.piping.bill;

import java.util.List;

/** The SKUs found, or null when the query failed. */
public interface SkusQueryCallback {
    void onSkuDetailsResponse(List<SkuItem> skus);
}
