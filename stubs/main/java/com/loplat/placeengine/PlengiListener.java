// Stand-in for loplat's com.loplat.placeengine.PlengiListener: receives the place engine's responses.
package com.loplat.placeengine;

public interface PlengiListener {
    void listen(PlengiResponse response);
}
