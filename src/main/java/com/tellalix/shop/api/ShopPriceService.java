package com.tellalix.shop.api;

import java.util.OptionalDouble;

import org.bukkit.inventory.ItemStack;

/**
 * Looks up buy and sell prices for items.
 */
public interface ShopPriceService {

    /**
     * An empty result means the item has no buy price, not a price of zero.
     */
    OptionalDouble findBuyPrice(ItemStack item);

    OptionalDouble findSellPrice(ItemStack item);
}
