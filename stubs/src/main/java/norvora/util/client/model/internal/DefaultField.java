package norvora.util.client.model.internal;

public class DefaultField {

}
