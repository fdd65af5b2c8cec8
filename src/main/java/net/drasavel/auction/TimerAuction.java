/*
 * Counts an auction's remaining seconds down once a second on the Bukkit scheduler and calls
 * Auction.end when the count hits zero; stop cancels the task and has AuctionService start the
 * next queued auction.
 */
package net.drasavel.auction;

import net.drasavel.bukkit.LibsPlugin;

import org.bukkit.scheduler.BukkitRunnable;

class TimerAuction extends BukkitRunnable {

    private final AuctionService auctionService;
    private final Auction auction;
    private int currentTime;
    private int elapsed = 0;

    TimerAuction(Auction auction) {
        auctionService = AuctionService.getInstance();
        this.auction = auction;
        currentTime = auctionService.timeAuction;
    }

    @Override
    public void run() {

        // Pre-decrement: starting at 60, the 60th run reaches 0.
        if (--currentTime == 0) {
            this.auction.end();
        }


        elapsed++;
    }

    public void start() {
        // Delay and period of 20 ticks, one second at the normal 20 ticks per second.
        this.runTaskTimer(LibsPlugin.getInstance(), 20, 20);
    }

    void stop() {
        try {
            // Bukkit throws when the task was never scheduled; this is ignored so that nextAuction
            // still runs.
            cancel();
        } catch (Exception ignored) {
        }
        auctionService.nextAuction();
    }

    int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    void addTime(int seconds) {
        this.currentTime += seconds;
    }

    public boolean hasLimit() {
        // elapsed counts the runs so far, and addTime does not change it.
        return this.elapsed >= auctionService.limitAddTimeBid;
    }

}
