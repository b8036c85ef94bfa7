/*
 * Copies the launch intent's extras into a SelfieActivity. The card number and phone are read as
 * strings, the card type as a serialized CryptoDevType, and the photo type as an int.
 */
package com.ralvalor.safeclient.certcreation.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ralvalor.cryptodev.CryptoDevType;

public class SelfieActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelfieActivity substitute = (SelfieActivity)target;
    substitute.cardNo = substitute.getIntent().getStringExtra("cardNo");
    substitute.cardType = (CryptoDevType)substitute.getIntent().getSerializableExtra("cardType");
    substitute.phone = substitute.getIntent().getStringExtra("phone");
    // When the "type" extra is absent, getIntExtra returns the field's current value, so the
    // default 0 (TYPE_SELFIE) stays.
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
  }
}
