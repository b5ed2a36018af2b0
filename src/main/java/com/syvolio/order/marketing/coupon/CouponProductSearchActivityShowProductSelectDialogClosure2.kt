package com.syvolio.order.marketing.coupon

// No-op callback used by showProductSelectDialog
internal object CouponProductSearchActivityShowProductSelectDialogClosure2 : () -> Unit {
    override fun invoke() {
    }
}
