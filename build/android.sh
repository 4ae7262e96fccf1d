#!/usr/bin/env bash
# Android build step for Maven (run by maven-antrun in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class paths, makes R
# and the resource package with Debian's aapt, and writes Robolectric's test_config.properties.
# The two asset fonts are copies of Debian's DejaVu fonts (fonts-dejavu-core), made here.
set -euo pipefail
framework_res=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S src/main/res)
packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  while IFS= read -r aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]; }  # 11: only META-INF
    done
    if [ "$scope" = main ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done < <(find "$target/aars/$scope" -name '*.aar' 2>/dev/null | sort)
done

assets=$target/assets
mkdir -p "$assets" && cp -r src/main/assets/. "$assets"/
cp /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf "$assets/Orbitron-Black.ttf"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$assets/weather.ttf"

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$assets" \
  -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/forzawatch.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/forzawatch.ap_
android_custom_package=com.obbenia.forzawatch
PROPS
