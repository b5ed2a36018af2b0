/*
 * Binds each collection account row: payee, bank and account number, each with its own watcher
 * that writes trimmed text back into the matching bean field. Every watcher is stored in its
 * view's tag. On each bind, the old watchers are detached first, then the bean's values are filled
 * in, and only then are the new watchers attached. This order keeps recycled rows from writing
 * into the wrong bean and stops the filling step from triggering writes. Edits stay in the bean
 * list; nothing is sent anywhere else.
 */
package com.peltafen.main.more.manager.shop

import android.text.Editable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.res.MenuEditTextView
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ShopCollectionBean

class ShopCollectionAdapter : BaseQuickAdapter<ShopCollectionBean, BaseViewHolder>(R.layout.item_collection_shop) {
    override fun convert(helper: BaseViewHolder, bean: ShopCollectionBean) {
        val etLegal = helper.getView<MenuEditTextView>(R.id.menu_payee)
        val etBank = helper.getView<MenuEditTextView>(R.id.et_bank)
        val etBankNumber = helper.getView<MenuEditTextView>(R.id.et_bank_number)

        val nameWatcher = object : SimpleTextWatcher() {
            public override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                bean.payee = s.toString().trim()
            }
        }

        val bankWatcher = object : SimpleTextWatcher() {
            public override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                bean.bank = s.toString().trim()
            }
        }

        val bankNumWatcher = object : SimpleTextWatcher() {
            public override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                bean.account = s.toString().trim()
            }
        }


        // A reused row still carries watchers bound to its previous bean. Each one must come off
        // before the text is set, or that bean would be overwritten with this row's values.
        if (etLegal.tag is SimpleTextWatcher) {
            etLegal.removeTextChangedListener(etLegal.tag as SimpleTextWatcher)
        }
        if (etBank.tag is SimpleTextWatcher) {
            etBank.removeTextChangedListener(etBank.tag as SimpleTextWatcher)
        }
        if (etBankNumber.tag is SimpleTextWatcher) {
            etBankNumber.removeTextChangedListener(etBankNumber.tag as SimpleTextWatcher)
        }
        etLegal.tag = nameWatcher
        etBank.tag = bankWatcher
        etBankNumber.tag = bankNumWatcher

        // Filled in while no watcher is attached, so these values are not written back.
        etLegal.text = bean.payee
        etBank.text = bean.bank
        etBankNumber.text = bean.account

        etLegal.addTextChangedListener(nameWatcher)
        etBank.addTextChangedListener(bankWatcher)
        etBankNumber.addTextChangedListener(bankNumWatcher)

    }


}
