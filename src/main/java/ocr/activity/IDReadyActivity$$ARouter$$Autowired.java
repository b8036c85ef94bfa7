/*
 * When ARouter injects into an IDReadyActivity, this sets its type field from the intent's "type"
 * int extra, keeping the field's current value when the extra is absent.
 */
package ocr.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class IDReadyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    IDReadyActivity substitute = (IDReadyActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);
    
  }
}
