/*
 * Runs on the UI thread: it binds each product in list order to the fragment's view slots, updates
 * the monthly section, hides the retry prompt and selects the base credit product.
 */
package app.menu;

import com.garsarix.android.info.PurchaseInfo;

import java.util.List;

class SelectPurchaseRunnable implements Runnable {
    final PurchaseFragment fragment;
    final List purchaseInfoList;

    SelectPurchaseRunnable(PurchaseFragment purchaseFragment, List list) {
        this.fragment = purchaseFragment;
        this.purchaseInfoList = list;
    }

    @Override
    public void run() {
        PurchaseInfo basePurchase = null;
        for (int i = 0; i < this.purchaseInfoList.size(); i++) {
            PurchaseInfo postPurchase = (PurchaseInfo) this.purchaseInfoList.get(i);
            // The loop index i becomes the slot index in the fragment's view arrays.
            PurchaseFragment.updateProductView(this.fragment, i, postPurchase);

            // This ID matches the first entry of the fragment's skuList, and that product becomes
            // the default selection.
            if (postPurchase.sku.equals("com.widemobile.dosirak.talk.credit.3000")) {
                basePurchase = postPurchase;
            }
        }

        this.fragment.updateSectionVisibility();

        // Hide the retry prompt.
        PurchaseFragment.updatePrompt(this.fragment, false);

        // Select default purchase.
        PurchaseFragment.selectPurchase(this.fragment, basePurchase);
    }
}
