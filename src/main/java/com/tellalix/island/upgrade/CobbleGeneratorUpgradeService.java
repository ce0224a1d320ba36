/*
 * A subtype of the generator upgrade contract that adds no methods of its own.
 */
package com.tellalix.island.upgrade;

public interface CobbleGeneratorUpgradeService extends GeneratorUpgradeService {
}
