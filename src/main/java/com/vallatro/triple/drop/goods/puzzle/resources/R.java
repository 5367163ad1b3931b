package com.vallatro.triple.drop.goods.puzzle.resources;

public final class R {
    private R() {}

    public static final class string {
        public static final int PRODUCT_64_KEY = 2131886086;
        private string() {}
    }

    public static final class xml {
        public static final int network_security_config = 2132082693;
        private xml() {}
    }

    public static final class style {
        public static final int UnityThemeSelector_Transparent = 2131951975;
        private style() {}
    }
}
