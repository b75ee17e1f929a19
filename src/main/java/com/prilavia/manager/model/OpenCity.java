/*
 * Deserialised set of opened cities: a hot list plus one list per initial letter.
 */
package com.prilavia.manager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通城市：热门城市和按首字母分组的全部城市
 */
public class OpenCity {
    public List<City> hot;
    public Cities cities;

    public static class Cities {
        public List<City> A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z;

        public List<City> getCities() {
            List<City> all = new ArrayList<>();
            // Letters the server omits stay null and are skipped. The flat list therefore keeps
            // A-to-Z order and may be empty.
            List[] letters = {A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z};
            for (List<City> letter : letters) {
                if (letter != null) {
                    all.addAll(letter);
                }
            }
            return all;
        }
    }
}
