package com.syvolio.order.marketing.coupon

// No-op callback used by showProductSelectDialog
internal object CouponProductSearchActivityShowProductSelectDialogConfirmClosure : () -> Unit {
    override fun invoke() {
    }
}
