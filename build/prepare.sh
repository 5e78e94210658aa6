#!/usr/bin/env bash
# Prepares the Android build for Maven: unpacks each AAR (its classes onto the class path, its res/
# in the older syntax Debian's aapt reads), links the app's and every AAR's resources into R and
# target/resources.ap_, points Robolectric at them, and copies the sources that build/sources.txt
# names, with stubs/, into target/gen-src.
set -euo pipefail
shopt -s globstar
target=${1:-target}
list=${2:-build/sources.txt}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools"
res_args=() ; packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) ; dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e '/<attr [^>]*name="android:/s# format="[^"]*"##' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
gen="$target/gen-src" ; rm -rf "$gen" ; mkdir -p "$gen"
extra=$(IFS=: ; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$fw" -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
# The sources in the build: each line of the list is a path or a glob under the project.
while read -r pattern; do
  case "$pattern" in ''|'#'*) continue ;; esac
  for f in $pattern; do
    [ -f "$f" ] || { echo "build/sources.txt: no file $f" >&2 ; exit 1 ; }
    mkdir -p "$gen/$(dirname "$f")" && cp "$f" "$gen/$f"
  done
done < "$list"
abs=$(cd "$target" && pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.dalridex.freetones
PROPS
