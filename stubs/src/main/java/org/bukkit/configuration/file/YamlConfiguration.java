// Stand-in for the Bukkit server: a configuration read from and written to YAML by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

	@Override
	public void load(File file) throws IOException, InvalidConfigurationException {
		loadFromString(Files.readString(file.toPath()));
	}

	/**
	 * Replaces the contents with the YAML text; an empty text gives an empty configuration.
	 */
	@SuppressWarnings("unchecked")
	public void loadFromString(String text) throws InvalidConfigurationException {
		Object data;
		try {
			data = new Yaml().load(text);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (data != null && !(data instanceof Map)) {
			throw new InvalidConfigurationException("The top level is not a map");
		}
		map = data == null ? new LinkedHashMap<>() : (Map<String, Object>) data;
	}

	@Override
	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(map).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Loads a file; on a read or parse failure the trace is printed and the result is empty.
	 */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
		return config;
	}
}
