// Stand-in for the YouTube player library's YTParams: the player's parameters.
package com.jaedongchicken.ytplayer.model;

public class YTParams {
    public int controls;
    public int volume;
    public int autohide;
    public int showinfo;
    public int autoplay;

    public void setControls(int controls) {
        this.controls = controls;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setAutohide(int autohide) {
        this.autohide = autohide;
    }

    public void setShowinfo(int showinfo) {
        this.showinfo = showinfo;
    }

    public void setAutoplay(int autoplay) {
        this.autoplay = autoplay;
    }
}
