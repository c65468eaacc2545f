// Stand-in for the toolkit's property value holder.
package beldetia.struc;

public class MProp {
    private final Object value;

    public MProp(Object value) {
        this.value = value;
    }

    public Object getPropValue() {
        return value;
    }
}
