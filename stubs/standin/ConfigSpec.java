// Stand-in base of Forge's ForgeConfigSpec and NeoForge's ModConfigSpec (neither is served): named
// values whose get() answers what the loader read for that path when the spec accepts it, else the
// default, as the real loaders correct a config file.
package standin;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ConfigSpec {
    /** The config file that the loader read last, or null before it reads one. */
    public UnmodifiableConfig config;

    public static class Builder {
        protected final ConfigSpec spec;
        private final List<String> path = new ArrayList<>();

        protected Builder(ConfigSpec spec) {
            this.spec = spec;
        }

        /**
         * This stub drops the lines; Forge and NeoForge keep them as the next value's comment in
         * the file.
         */
        public Builder comment(String... lines) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return new BooleanValue(spec, key(name), def);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return new IntValue(spec, key(name), def, min, max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            return new ConfigValue<>(spec, key(name), def, v -> v instanceof List<?> list && list.stream().allMatch(elementValidator));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> def, Supplier<T> newElement, Predicate<Object> elementValidator) {
            return defineListAllowEmpty(name, def, elementValidator);
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final ConfigSpec spec;
        private final String path;
        private final T def;
        private final Predicate<Object> validator;

        ConfigValue(ConfigSpec spec, String path, T def, Predicate<Object> validator) {
            this.spec = spec;
            this.path = path;
            this.def = def;
            this.validator = validator;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            // Before any file is read this stub gives the default; Forge and NeoForge throw
            // IllegalStateException instead.
            Object value = spec.config == null ? null : spec.config.get(path);
            return value != null && validator.test(value) ? (T) value : def;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ConfigSpec spec, String path, boolean def) {
            super(spec, path, def, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ConfigSpec spec, String path, int def, int min, int max) {
            super(spec, path, def, v -> v instanceof Integer i && i >= min && i <= max);
        }
    }
}
