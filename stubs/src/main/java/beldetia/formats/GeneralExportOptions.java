// Stand-in for the toolkit's GeneralExportOptions: the base of a format's export options, made by a builder.
package beldetia.formats;

public abstract class GeneralExportOptions {

    protected GeneralExportOptions(Builder<?> builder) {
    }

    public abstract static class Builder<T extends Builder<T>> {
        protected abstract T self();

        public abstract GeneralExportOptions build();
    }
}
