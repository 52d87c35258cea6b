#!/usr/bin/env bash
# Prepares what the Maven build can't do itself: fetches the AndroidX / material AARs
# (build-aars/pom.xml), unpacks their classes into target/deps/*.jar and their resources, and
# runs Debian's aapt over src/main/res and theirs, which makes R for the app, the document
# reader and every AAR package, and the resource table Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/deps" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
if [ ! -f "$T/deps/.done" ]; then
  mvn -q -f build-aars/pom.xml dependency:copy-dependencies -DoutputDirectory="$T/aars"
  rm -rf "$T/aar-x"
  for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d="$T/aar-x/$n"
    mkdir -p "$d"
    unzip -q -o "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then cp "$d/classes.jar" "$T/deps/$n.jar"; fi
    if [ -d "$d/res" ]; then
      # aapt 1 reads neither <id name=.../>, format= on android: attributes of a
      # declare-styleable, nor @id/ references to ids the same file declares later.
      find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  # monitor's classes are for the tests alone; the others go into one jar for the class path
  mkdir -p "$T/test-deps"; mv "$T"/deps/monitor-*.jar "$T/test-deps/monitor.jar"
  rm -rf "$T/merged"; mkdir -p "$T/merged"
  for j in "$T"/deps/*.jar; do (cd "$T/merged" && unzip -q -o "$j" -x 'META-INF/*'); rm "$j"; done
  (cd "$T/merged" && jar cf "$T/deps/android-libs.jar" .)
  touch "$T/deps/.done"
fi
res=() pkgs="com.ralnevio.documentreader.api:com.ralnevio.common"
for d in "$T"/aar-x/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$FW" -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/resources.ap_"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.torleza.mg.torleza
PROPS
