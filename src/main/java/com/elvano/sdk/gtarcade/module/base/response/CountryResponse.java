package com.elvano.sdk.gtarcade.module.base.response;

public class CountryResponse {

    /** Whether the EU terms are to be shown (is_show 1). */
    public static class InitCountry {
        private int is_show;

        public int getIs_show() {
            return is_show;
        }

        @Override
        public String toString() {
            return "InitCountry{is_show=" + is_show + "}";
        }
    }
}
