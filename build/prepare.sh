#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the androidx AARs onto the class path, merges the
# assets, makes R and the resources .ap_ with Debian's aapt, writes Robolectric's test_config.properties
# and builds the native libraries (the project's FluidSynth JNI library and the Vorbis stand-in's).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
mkdir -p "$target/classes" "$target/test-aar-classes" "$target/test-classes/com/android/tools" "$target/aar/x" "$target/generated-sources/r" "$target/native"

# AARs: classes of the app's AARs into classes/, of test-only AARs into test-aar-classes/ (on surefire's class path)
res_args=(); packages=()
for aar in $(find "$target/aar/test" -name '*.aar' | sort); do
  name=$(basename "$aar" .aar)
  dir="$target/aar/x/$name"
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  main=$(find "$target/aar/main" -name "$name.aar" | head -n 1)
  out="$target/test-aar-classes"; [ -n "$main" ] && out="$target/classes"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
  if [ -n "$main" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

# Assets: the committed ones plus the default SoundFont, Debian's TimGM6mb
rm -rf "$target/assets"; mkdir -p "$target/assets/sound"
cp -r "$base/src/main/assets/." "$target/assets/"
cp /usr/share/sounds/sf2/TimGM6mb.sf2 "$target/assets/sound/SYNTHGMS.SF2"

# R and the resources .ap_
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=org.belvavan.soundfontmidiplayer
EOT

# Native libraries: FluidSynth (and the glib it loads first) linked beside the JNI libraries
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
jni=(-I"$java_home/include" -I"$java_home/include/linux")
if [ -d "$base/src/main/jni" ]; then
  gcc -shared -fPIC -O2 -Wall "${jni[@]}" $(pkg-config --cflags fluidsynth) "$base"/src/main/jni/*.c \
    -o "$target/native/libfluidsynth-user.so" $(pkg-config --libs fluidsynth)
fi
if [ -d "$base/stubs/jni" ]; then
  gcc -shared -fPIC -O2 -Wall "${jni[@]}" $(pkg-config --cflags vorbisenc) "$base"/stubs/jni/*.c \
    -o "$target/native/libvorbisjni.so" $(pkg-config --libs vorbisenc vorbis ogg)
fi
ln -sf "$(pkg-config --variable=libdir fluidsynth)/libfluidsynth.so" "$target/native/libfluidsynth.so"
ln -sf "$(pkg-config --variable=libdir glib-2.0)/libglib-2.0.so" "$target/native/libglib.so"
