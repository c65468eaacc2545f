// Stand-in for the toolkit's valence check options, made with the builder.
package beldetia.core.calculations.valencecheck;

public class ValenceCheckOptions {
    private final boolean localAromaticChecking;
    private final boolean traditionalNitrogenAllowed;

    private ValenceCheckOptions(Builder b) {
        localAromaticChecking = b.localAromaticChecking;
        traditionalNitrogenAllowed = b.traditionalNitrogenAllowed;
    }

    public static class Builder {
        private boolean localAromaticChecking = true;
        private boolean traditionalNitrogenAllowed;

        public Builder setLocalAromaticChecking(boolean on) {
            localAromaticChecking = on;
            return this;
        }

        public Builder setTraditionalNitrogenAllowed(boolean on) {
            traditionalNitrogenAllowed = on;
            return this;
        }

        public ValenceCheckOptions build() {
            return new ValenceCheckOptions(this);
        }
    }
}
