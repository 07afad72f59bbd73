package norvora.interfaces.IEGPageNavigatorPkg;

public class IEGPageNavigator_move_TH {
  public IEGPageNavigator_move_TH() {
    throw new UnsupportedOperationException();
  }

  public void setFieldValue(int p0, String p1) {
    throw new UnsupportedOperationException();
  }

  public String getFieldValue(int p0) {
    throw new UnsupportedOperationException();
  }
}
