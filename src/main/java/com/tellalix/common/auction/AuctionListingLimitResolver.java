/*
 * Maps a seller and a base limit to that seller's auction listing limit.
 */
package com.tellalix.common.auction;

import java.util.UUID;

@FunctionalInterface
public interface AuctionListingLimitResolver {

    int resolveLimit(UUID sellerId, int baseLimit);

    static AuctionListingLimitResolver useBaseLimit() {
        // Ignores the seller and clamps negatives, so -3 becomes 0 and 5 stays 5.
        return (sellerId, baseLimit) -> Math.max(0, baseLimit);
    }
}
