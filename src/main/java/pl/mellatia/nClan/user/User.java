/*
 * Holds one player's nick, tag, points and kill, death and streak counts, plus the last player who
 * hit them and when. Each setter or adder that really changes a stored value also raises the
 * update flag, while calls that change nothing leave it as it was. Callers read that flag through
 * the Lombok getter and reset it with setUpdated. Max kill streak is kept in step by setKillStreak
 * and addKill and never lowered by either.
 */
package pl.mellatia.nClan.user;

import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

@Getter
public class User {

    private UUID uuid;
    private String nick;
    private String tag;

    /**
     * Dirty flag: raised by any real change to nick, tag, points or stats, and lowered only
     * through setUpdated; load and the last-hit fields do not touch it.
     */
    private boolean update;
    @Setter
    private boolean load;
    private int points;

    @Setter
    private UUID lastPlayerHit;
    @Setter
    private long lastTimeHit;

    private int kills;
    private int deaths;
    private int killStreak;
    private int maxKillStreak;

    public User(UUID uuid, String nick, String tag, int points) {
        this.uuid = uuid;
        this.nick = nick;
        this.tag = tag;
        this.update = false;
        this.load = false;
        this.points = points;

        this.lastPlayerHit = null;
        // Starts at construction time rather than zero, so a new user looks as if hit just now.
        this.lastTimeHit = System.currentTimeMillis();
    }

    public void setNick(String nick) {
        if (Objects.equals(this.nick, nick))
            return;

        this.nick = nick;
        this.update = true;
    }

    public void setTag(String tag) {
        if (Objects.equals(this.tag, tag))
            return;

        this.tag = tag;
        this.update = true;
    }

    public void setPoints(int points) {
        if (this.points == points)
            return;

        this.points = points;
        this.update = true;
    }

    /**
     * Negative input also works and subtracts; there is no lower bound, so points can go below
     * zero, and int overflow wraps.
     */
    public void addPoints(int points) {
        if (points == 0)
            return;

        this.points += points;
        this.update = true;
    }

    /**
     * removePoints(-5) adds 5, since the argument is simply subtracted.
     */
    public void removePoints(int points) {
        if (points == 0)
            return;

        this.points -= points;
        this.update = true;
    }

    public void setUpdated(boolean update) {
        this.update = update;
    }

    public void setKills(int kills) {
        if (this.kills == kills)
            return;

        this.kills = kills;
        this.update = true;
    }

    public void setDeaths(int deaths) {
        if (this.deaths == deaths)
            return;

        this.deaths = deaths;
        this.update = true;
    }

    /**
     * The max follows only upward: with max 7, setting 3 keeps max 7, and setting 9 makes it 9.
     */
    public void setKillStreak(int killStreak) {
        if (this.killStreak == killStreak)
            return;

        this.killStreak = killStreak;
        this.update = true;

        if (killStreak > this.maxKillStreak)
            this.maxKillStreak = killStreak;
    }

    public void setMaxKillStreak(int maxKillStreak) {
        if (this.maxKillStreak == maxKillStreak)
            return;

        this.maxKillStreak = maxKillStreak;
        this.update = true;
    }

    /**
     * With streak 4 and max 4, one kill gives kills+1, streak 5 and max 5.
     */
    public void addKill() {
        this.kills++;
        this.killStreak++;
        this.update = true;

        if (this.killStreak > this.maxKillStreak)
            this.maxKillStreak = this.killStreak;
    }

    /**
     * The streak drops to 0 but maxKillStreak is kept.
     */
    public void addDeath() {
        this.deaths++;
        this.killStreak = 0;
        this.update = true;
    }

}
