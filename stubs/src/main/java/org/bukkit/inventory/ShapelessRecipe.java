// Stand-in for the Bukkit server: a recipe whose ingredients may lie anywhere in the grid.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class ShapelessRecipe implements Recipe {
	private final ItemStack result;
	private final List<Material> ingredients = new ArrayList<>();

	public ShapelessRecipe(ItemStack result) {
		this.result = result.clone();
	}

	public ShapelessRecipe addIngredient(Material ingredient) {
		return addIngredient(1, ingredient);
	}

	/**
	 * No limit here; Bukkit throws IllegalArgumentException past nine ingredients.
	 */
	public ShapelessRecipe addIngredient(int count, Material ingredient) {
		for (int i = 0; i < count; i++) {
			ingredients.add(ingredient);
		}
		return this;
	}

	public List<Material> getIngredientList() {
		return new ArrayList<>(ingredients);
	}

	@Override
	public ItemStack getResult() {
		return result.clone();
	}
}
