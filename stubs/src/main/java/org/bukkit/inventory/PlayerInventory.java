// Stand-in for the Bukkit server: a player's 36 slots; the main hand is the first.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	/**
	 * The stack held, or an empty stack of air.
	 */
	public ItemStack getItemInMainHand() {
		return slots[0] == null ? new ItemStack(Material.AIR, 0) : slots[0];
	}

	public void setItemInMainHand(ItemStack item) {
		slots[0] = item;
	}

	/**
	 * Fills similar stacks up to 64, then empty slots; what does not fit is dropped.
	 */
	public void addItem(ItemStack... items) {
		for (ItemStack item : items) {
			int left = item.getAmount();
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] != null && slots[i].isSimilar(item)) {
					int add = Math.min(left, 64 - slots[i].getAmount());
					slots[i].setAmount(slots[i].getAmount() + add);
					left -= add;
				}
			}
			for (int i = 0; i < slots.length && left > 0; i++) {
				if (slots[i] == null) {
					slots[i] = item.clone();
					slots[i].setAmount(Math.min(left, 64));
					left -= slots[i].getAmount();
				}
			}
		}
	}

	@Override
	public String toString() {
		List<String> held = new ArrayList<>();
		for (ItemStack slot : slots) {
			if (slot != null) {
				held.add(slot.toString());
			}
		}
		return held.toString();
	}
}
